package com.alvebex.health;

import static com.alvebex.health.Status.STATUS_UP;

import java.sql.SQLException;
import java.util.Objects;
import java.util.function.Supplier;

import javax.sql.DataSource;

/** Performs a JDBC health check procedure. */
public class JdbcHealthCheck implements HealthCheck {

  private final String query;
  private final String id;
  private final Supplier<DataSource> dataSource;
  /**
   * Used whenever no validation query is given.
   */
  private static final String DEFAULT_QUERY = "SELECT 1";

  /**
   * Create a JDBC health check.
   *
   * @param id id of the healthcheck
   * @param dataSource the factory for JDBC connections
   */
  public JdbcHealthCheck(String id, DataSource dataSource) {
    // The supplier hands back the same DataSource on every call.
    this(id, () -> dataSource, DEFAULT_QUERY);
  }

  /**
   * Create a JDBC health check.
   *
   * @param dataSource the factory for JDBC connections
   */
  public JdbcHealthCheck(Supplier<DataSource> dataSource) {
    // Without an explicit id the check is named "jdbc".
    this("jdbc", dataSource, DEFAULT_QUERY);
  }

  /**
   * Create a JDBC health check.
   *
   * @param id id of the healthcheck
   * @param dataSource the factory for JDBC connections
   */
  public JdbcHealthCheck(String id, Supplier<DataSource> dataSource) {
    this(id, dataSource, DEFAULT_QUERY);
  }

  /**
   * Create a JDBC health check procedure.
   *
   * @param id id of the procedure
   * @param dataSource the factory for JDBC connections
   * @param validationQuery the query to execute
   */
  public JdbcHealthCheck(String id, DataSource dataSource, String validationQuery) {
    this(id, () -> dataSource, validationQuery);
  }

  /**
   * Create a JDBC health check procedure.
   *
   * @param id id of the procedure
   * @param dataSource the factory for JDBC connections
   * @param validationQuery the query to execute
   */
  public JdbcHealthCheck(String id, Supplier<DataSource> dataSource, String validationQuery) {
    this.id = id;
    this.dataSource = Objects.requireNonNull(dataSource);
    this.query = validationQuery;
  }

  @Override
  public String getId() {
    return id;
  }

  /**
   * Fetches the healthcheck status.
   *
   * @return the status
   */
  @Override
  public Status getStatus() {
    // The supplier is called on each check, so the DataSource can be resolved lazily; connection
    // and statement are closed after each run.
    try (var connection = dataSource.get().getConnection();
        var statement = connection.prepareStatement(query)) {
      // The rows are not read; a query that runs without error counts as Up.
      statement.executeQuery();
      return new Status(getId(), STATUS_UP);
    } catch (SQLException e) {
      throw new HealthCheckException(e);
    }
  }
}
