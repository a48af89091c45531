package com.alvebex.health;

/**
 * For all exceptions caught during the health check that causes the healthcheck to reach the
 * outcome {@code DOWN}
 */
public class HealthCheckException extends RuntimeException {

  /**
   * Creates a health check exception.
   *
   * @param cause the cause
   */
  public HealthCheckException(Throwable cause) {
    // Keeps the original failure as the cause for logging callers.
    super(cause);
  }
}
