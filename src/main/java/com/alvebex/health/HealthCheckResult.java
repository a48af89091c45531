package com.alvebex.health;

import static com.alvebex.health.Status.STATUS_DOWN;
import static com.alvebex.health.Status.STATUS_UP;
import static guards.Guard.guard;
import static java.lang.String.format;

import java.util.List;

/**
 * Outcome of the health check.
 *
 * @param outcome the outcome, either UP or DOWN
 * @param dependencies the collection of individual health check procedure results
 * @see Status
 */
public record HealthCheckResult(String outcome, List<Status> dependencies) {

  /**
   * Health check result.
   *
   * @param outcome the outcome, "Up" or "Down" (case-insensitive)
   * @param dependencies the collection of individual health check procedure results
   * @see Status
   */
  public HealthCheckResult {
    // Null or blank outcomes are rejected before normalisation.
    guard(outcome)
        .againstNullOrWhitespace("{0} cannot be null or empty", "outcome");
    guard(dependencies).againstNull("{0} cannot be null", "dependencies");
    // Only "Up" in any case stays "Up": "UP" becomes "Up", and "unknown" becomes "Down".
    outcome = STATUS_UP.equalsIgnoreCase(outcome) ? STATUS_UP : STATUS_DOWN;
  }

  @Override
  public String toString() {
    return format("[outcome=%s, dependencies=%s]", outcome, dependencies);
  }
}
