package com.alvebex.health;

import static com.alvebex.health.Status.STATUS_DOWN;
import static java.util.Optional.ofNullable;
import static java.util.concurrent.TimeUnit.SECONDS;

import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A caching health check procedure. Caches the healthcheck status for a specified amount of
 * seconds.
 */
public final class CachingHealthCheck implements HealthCheck {

  private final ScheduledExecutorService scheduler;
  private final AtomicReference<Status> status;
  private final HealthCheck procedure;
  private ScheduledFuture<?> evict;
  private final int ttl;

  /**
   * Create a caching health check.
   *
   * @param ttl the maximum validity of a cached entry in seconds
   * @param healthCheck the healthcheck to cache
   * @return the caching health check
   */
  public static HealthCheck cachedCheck(int ttl, HealthCheck healthCheck) {
    // The TTL check runs in the constructor, so this factory throws for a TTL of zero or less.
    return new CachingHealthCheck(ttl, healthCheck);
  }

  private CachingHealthCheck(int ttl, HealthCheck procedure) {
    // A TTL of 30 keeps a non-Down status for 30 seconds before the next call runs the check
    // again.
    if (ttl <= 0) {
      throw new IllegalArgumentException("TTL must be a positive number");
    }
    // Eviction tasks run on one scheduler thread, created from a virtual thread factory.
    var threadFactory = Thread.ofVirtual().factory();
    this.scheduler = Executors.newSingleThreadScheduledExecutor(threadFactory);
    this.status = new AtomicReference<>();
    this.ttl = ttl;
    this.procedure = procedure;
  }

  @Override
  public String getId() {
    return procedure.getId();
  }

  /**
   * Fetches the caching health check status.
   *
   * <p>Returns the current status if present or makes a new call to the underlying health check if
   * not present.
   *
   * <p>If the underlying check fails with an exception the cached status is cleared to force a cold
   * update on the next invocation.
   *
   * @return the status
   */
  @Override
  public Status getStatus() {
    // A cached status is returned without calling the underlying check.
    return currentStatus().orElseGet(this::cacheNewStatus);
  }

  private Status cacheNewStatus() {
    try {
      var newStatus = procedure.getStatus();
      // A Down result is never cached, so every call keeps re-running the check until it reports
      // Up again.
      if (STATUS_DOWN.equals(newStatus.status())) {
        clearStatus();
        cancelEvict();
      } else {
        updateCachedEntry(newStatus);
      }
      return newStatus;
    } catch (Exception e) {
      // Failures leave nothing cached and stop pending eviction, so the next call does a cold
      // check.
      clearStatus();
      cancelEvict();
      throw new HealthCheckException(e);
    }
  }

  private void updateCachedEntry(Status newStatus) {
    status.set(newStatus);
    // Each stored status schedules its own clear after ttl seconds.
    evict = scheduler.schedule(this::clearStatus, ttl, SECONDS);
  }

  private void cancelEvict() {
    ofNullable(evict).ifPresent(ev -> ev.cancel(false));
  }

  private Optional<Status> currentStatus() {
    return ofNullable(status.get());
  }

  private void clearStatus() {
    status.set(null);
  }
}
