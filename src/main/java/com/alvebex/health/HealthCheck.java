package com.alvebex.health;

/** Performs an individual health check. */
public interface HealthCheck {

  /**
   * Id of this health check.
   *
   * @return the identifier
   */
  String getId();

  /**
   * Status of the check.
   *
   * @return a status
   */
  Status getStatus();
}
