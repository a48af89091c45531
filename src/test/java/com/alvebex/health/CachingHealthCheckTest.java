/*
 * Tests that cachedCheck wraps a check and reuses its status only for an up result. An up status
 * is expected to be reused until the time to live passes, while a down status or a thrown failure
 * runs the check again on every call. A time to live of zero is refused when the wrapper is built.
 * Each test counts how often the wrapped check really ran, through CountingCheck.runs().
 */
package com.alvebex.health;

import static com.alvebex.health.CachingHealthCheck.cachedCheck;
import static com.alvebex.health.Status.down;
import static com.alvebex.health.Status.up;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CachingHealthCheckTest {

  @Test
  void keepsAnUpStatusForTheTtl() throws InterruptedException {
    var check = new CountingCheck("a", () -> up("a"));
    var cached = cachedCheck(1, check);
    assertEquals(up("a"), cached.getStatus());
    assertEquals(up("a"), cached.getStatus());
    assertEquals(1, check.runs());

    // Polls every 50 ms for at most five seconds instead of sleeping once, so the test waits only
    // as long as expiry takes and fails rather than hangs if the status never expires.
    var deadline = System.nanoTime() + SECONDS.toNanos(5);
    while (check.runs() == 1 && System.nanoTime() < deadline) {
      Thread.sleep(50);
      // Each poll must call getStatus, since the run count only rises when the wrapper asks the
      // check again.
      cached.getStatus();
    }
    assertEquals(2, check.runs());
  }

  @Test
  void cachesNothingOnDownOrFailure() {
    var down = new CountingCheck("a", () -> down("a"));
    var cachedDown = cachedCheck(30, down);
    assertEquals(down("a"), cachedDown.getStatus());
    cachedDown.getStatus();
    // Two calls give two runs even with a time to live of 30, so a down status is never served
    // from the cache.
    assertEquals(2, down.runs());

    var failing =
        new CountingCheck(
            "b",
            () -> {
              throw new IllegalStateException("broken");
            });
    var cachedFailing = cachedCheck(30, failing);
    // The supplier's IllegalStateException is expected to reach the caller wrapped in a
    // HealthCheckException.
    assertThrows(HealthCheckException.class, cachedFailing::getStatus);
    assertThrows(HealthCheckException.class, cachedFailing::getStatus);
    assertEquals(2, failing.runs());
  }

  @Test
  void rejectsATtlOfZeroOrLess() {
    var check = new CountingCheck("a", () -> up("a"));
    assertThrows(IllegalArgumentException.class, () -> cachedCheck(0, check));
  }
}
