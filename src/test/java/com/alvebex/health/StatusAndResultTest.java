/*
 * Checks how Status and HealthCheckResult normalise their text and reject missing values. Any
 * casing of "up" becomes "Up" and any other text becomes "Down". Each missing value is refused
 * with a message that names its field.
 */
package com.alvebex.health;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class StatusAndResultTest {

  @Test
  void onlyUpInAnyCaseStaysUp() {
    assertEquals("Up", new Status("a", "uP").status());
    assertEquals("Down", new Status("a", "unknown").status());
    assertEquals("Up", new HealthCheckResult("UP", List.of()).outcome());
    assertEquals("Down", new HealthCheckResult("unknown", List.of()).outcome());
  }

  @Test
  void rejectsMissingValuesByName() {
    assertRejected("id cannot be null or empty", () -> new Status(null, "Up"));
    // A whitespace-only status is rejected just like a null one.
    assertRejected("status cannot be null or empty", () -> new Status("a", " "));
    assertRejected("outcome cannot be null or empty", () -> new HealthCheckResult("", List.of()));
    // dependencies only has to be non-null; an empty list is accepted, as the outcome checks above
    // show.
    assertRejected("dependencies cannot be null", () -> new HealthCheckResult("Up", null));
  }

  private static void assertRejected(String message, Executable construction) {
    // The whole message is compared, so the failure text must match exactly, including the field
    // name.
    assertEquals(
        message, assertThrows(IllegalArgumentException.class, construction).getMessage());
  }
}
