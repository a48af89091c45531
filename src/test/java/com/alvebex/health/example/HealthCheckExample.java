package com.alvebex.health.example;

import static com.alvebex.health.CachingHealthCheck.cachedCheck;

import com.alvebex.health.HealthCheckService;
import com.alvebex.health.JdbcHealthCheck;
import javax.sql.DataSource;
import org.h2.jdbcx.JdbcDataSource;

/** Checks the H2 databases given as {@code id=jdbcUrl} arguments and prints the result. */
public final class HealthCheckExample {

  private HealthCheckExample() {}

  /**
   * Runs the example.
   *
   * @param args the databases to check, each as {@code id=jdbcUrl}
   */
  public static void main(String[] args) {
    var service = new HealthCheckService();
    for (var arg : args) {
      var idAndUrl = arg.split("=", 2);
      service.add(cachedCheck(30, new JdbcHealthCheck(idAndUrl[0], dataSource(idAndUrl[1]))));
    }
    System.out.println(service.check());
  }

  /**
   * Create a DataSource for an H2 database.
   *
   * @param url the JDBC URL of the database
   * @return the DataSource
   */
  public static DataSource dataSource(String url) {
    var dataSource = new JdbcDataSource();
    dataSource.setURL(url);
    return dataSource;
  }
}
