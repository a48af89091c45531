/*
 * Runs JdbcHealthCheck against in-memory H2 databases built by HealthCheckExample.dataSource. A
 * reachable database reports up. A failing query surfaces as a HealthCheckException with the
 * SQLException as its cause. The supplier constructor uses the id "jdbc" and asks for a DataSource
 * on every run.
 */
package com.alvebex.health;

import static com.alvebex.health.Status.up;
import static com.alvebex.health.example.HealthCheckExample.dataSource;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class JdbcHealthCheckTest {

  @Test
  void upOnAReachableDatabase() {
    // Without a query argument the check runs its default query, which an empty database must
    // still answer.
    assertEquals(up("db"), new JdbcHealthCheck("db", dataSource("jdbc:h2:mem:up")).getStatus());
  }

  @Test
  void failingQueryThrowsWithTheSqlExceptionAsCause() {
    // The fresh in-memory database has no table named missing, so this query fails.
    var check = new JdbcHealthCheck("db", dataSource("jdbc:h2:mem:fail"), "SELECT * FROM missing");
    var thrown = assertThrows(HealthCheckException.class, check::getStatus);
    assertInstanceOf(SQLException.class, thrown.getCause());
  }

  @Test
  void supplierCheckIsNamedJdbcAndAsksTheSupplierOnEachRun() {
    var asked = new AtomicInteger();
    var check =
        new JdbcHealthCheck(
            () -> {
              asked.incrementAndGet();
              return dataSource("jdbc:h2:mem:supplied");
            });
    assertEquals(up("jdbc"), check.getStatus());
    check.getStatus();
    // Two runs give two supplier calls, so no DataSource is kept between runs.
    assertEquals(2, asked.get());
  }
}
