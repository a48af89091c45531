/*
 * Tests that HealthCheckService runs its checks, lists one status per id and folds them into a
 * single "Up" or "Down" outcome. Results from both constructors are expected to include the check
 * with id "registered", which the no-argument service finds as a registered service. A thrown
 * failure only marks its own id as down, and a second check with an id already taken is never run.
 */
package com.alvebex.health;

import static com.alvebex.health.Status.down;
import static com.alvebex.health.Status.up;
import static java.util.stream.Collectors.toMap;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class HealthCheckServiceTest {

  @Test
  void checkFoldsTheStatusesIntoOneOutcome() {
    var allUp =
        new HealthCheckService(
                List.of(new CountingCheck("a", () -> up("a")), new CountingCheck("b", () -> up("b"))))
            .check();
    assertEquals("Up", allUp.outcome());
    // The expected map has "registered" although only a and b were passed, so the list constructor
    // adds the registered checks too.
    assertEquals(Map.of("a", "Up", "b", "Up", "registered", "Up"), statusById(allUp));

    var throwing =
        new CountingCheck(
            "c",
            () -> {
              // This check throws, yet the service is expected to report it as "Down" under id "c"
              // instead of failing the whole check call.
              throw new IllegalStateException("broken");
            });
    var oneDown =
        new HealthCheckService(
                List.of(
                    new CountingCheck("a", () -> up("a")),
                    new CountingCheck("b", () -> down("b")),
                    throwing))
            .check();
    assertEquals("Down", oneDown.outcome());
    assertEquals(
        Map.of("a", "Up", "b", "Down", "c", "Down", "registered", "Up"), statusById(oneDown));

    var noStatus = new HealthCheckService(List.of(new CountingCheck("n", () -> null))).check();
    // When the only check answers null, the outcome is expected to be Down with no dependencies at
    // all, not even the registered one.
    assertEquals(new HealthCheckResult("Down", List.of()), noStatus);
  }

  @Test
  void addIgnoresASecondCheckWithARegisteredId() {
    var second = new CountingCheck("a", () -> down("a"));
    var result =
        new HealthCheckService().add(new CountingCheck("a", () -> up("a"))).add(second).check();
    assertEquals(Map.of("a", "Up", "registered", "Up"), statusById(result));
    // Zero runs shows that the second check with id "a" is dropped when it is added, not just
    // hidden from the result.
    assertEquals(0, second.runs());
  }

  @Test
  void loadsTheChecksRegisteredAsServices() {
    var result = new HealthCheckService().check();
    assertEquals(new HealthCheckResult("Up", List.of(up("registered"))), result);
  }

  private static Map<String, String> statusById(HealthCheckResult result) {
    // toMap throws on a duplicate key, so this helper also asserts that each id appears only once.
    return result.dependencies().stream().collect(toMap(Status::id, Status::status));
  }
}
