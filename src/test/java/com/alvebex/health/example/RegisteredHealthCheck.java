package com.alvebex.health.example;

import static com.alvebex.health.example.HealthCheckExample.dataSource;

import com.alvebex.health.JdbcHealthCheck;

/** A check registered as a service: the default query on its own in-memory H2 database. */
public class RegisteredHealthCheck extends JdbcHealthCheck {

  /** Create the check, with the id "registered". */
  public RegisteredHealthCheck() {
    super("registered", dataSource("jdbc:h2:mem:registered"));
  }
}
