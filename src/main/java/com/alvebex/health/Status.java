package com.alvebex.health;

import static guards.Guard.guard;
import static java.lang.String.format;

/**
 * The status of an individual health check procedure.
 *
 * @param id resolved from the id of the {@link HealthCheck} procedure
 * @param status "Up", "Down"
 * @see HealthCheck
 */
public record Status(String id, String status) {

  /**
   * Values kept after normalisation; callers compare against these exact strings.
   */
  static final String STATUS_UP = "Up";
  static final String STATUS_DOWN = "Down";

  /**
   * Status of a health check procedure.
   *
   * @param id resolved from the id of the {@link HealthCheck} procedure
   * @param status the result status, "Up" or "Down".
   * @see HealthCheck
   */
  public Status {
    guard(id).againstNullOrWhitespace("{0} cannot be null or empty", "id");
    guard(status).againstNullOrWhitespace("{0} cannot be null or empty", "status");
    // Only "Up" in any case stays Up: "up" becomes "Up", any other text becomes "Down", so equals
    // checks against STATUS_DOWN hold.
    status = STATUS_UP.equalsIgnoreCase(status) ? STATUS_UP : STATUS_DOWN;
  }

  /**
   * Create a status with status UP.
   *
   * @param id the id of the status
   * @return the status
   */
  public static Status up(String id) {
    return new Status(id, STATUS_UP);
  }

  /**
   * Create a status with status DOWN.
   *
   * @param id the id of the status
   * @return the status
   */
  public static Status down(String id) {
    return new Status(id, STATUS_DOWN);
  }

  @Override
  public String toString() {
    return format("[id=%s, status=%s]", id, status);
  }
}
