package com.alvebex.health;

import static com.alvebex.health.Status.STATUS_DOWN;
import static com.alvebex.health.Status.STATUS_UP;
import static com.alvebex.health.Status.down;
import static java.lang.Thread.currentThread;
import static java.lang.invoke.MethodHandles.lookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.ServiceLoader;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Executes a set of health checks. */
public class HealthCheckService {

  private static final Logger LOG = LoggerFactory.getLogger(lookup().lookupClass());
  private final List<HealthCheck> healthChecks = new ArrayList<>();

  /**
   * Create a health check service.
   *
   * <p>Will register all {@link HealthCheck} defined as a service
   *
   * @see HealthCheckService#add(HealthCheck)
   */
  public HealthCheckService() {
    // Service-loaded checks are added without the id duplicate test in add.
    var serviceLoader = ServiceLoader.load(HealthCheck.class);
    if (serviceLoader.iterator().hasNext()) {
      serviceLoader.iterator().forEachRemaining(healthChecks::add);
    }
  }

  /**
   * Create a health check service with multiple healthchecks
   *
   * @param healthCheckProcedures the procedures to invoke
   * @see HealthCheckService#add(HealthCheck)
   */
  public <T extends HealthCheck> HealthCheckService(List<T> healthCheckProcedures) {
    // Loaded checks are registered first, so a supplied check whose id matches one is ignored.
    this();
    Objects.requireNonNull(healthCheckProcedures);
    healthCheckProcedures.forEach(this::add);
  }

  /**
   * Add a {@link HealthCheck} implementation to the set of checks.
   *
   * <p>This instance will be ignored if duplicate. Duplicate determined by the id of the instance.
   *
   * @param healthCheck the health check to add
   * @return this service
   */
  @SuppressWarnings("UnusedReturnValue")
  public <T extends HealthCheck> HealthCheckService add(T healthCheck) {
    for (var healthCheckProcedure : healthChecks) {
      // The first check registered with an id wins.
      if (healthCheckProcedure.getId().equals(healthCheck.getId())) {
        return this; // ignore
      }
    }
    healthChecks.add(healthCheck);
    return this;
  }

  /**
   * Performs the health check procedures and correlates the outcome.
   *
   * <p>Will return a status DOWN if any underlying healthcheck status fails.
   *
   * @return the health check result
   */
  public HealthCheckResult check() {
    try {
      var statuses = runProcedures();
      var outcome = resolveOutcome(statuses);
      return new HealthCheckResult(outcome, statuses);
    } catch (Exception e) {
      LOG.error("Healthcheck failed", e);
      // Any failure here reports Down with an empty dependency list.
      return new HealthCheckResult(STATUS_DOWN, List.of());
    }
  }

  private String resolveOutcome(List<Status> statuses) {
    // Down if any dependency is Down, otherwise Up; no checks gives Up.
    return statuses.stream()
        .map(Status::status)
        .filter(STATUS_DOWN::equals)
        .findFirst()
        .orElse(STATUS_UP);
  }

  private List<Status> runProcedures() {
    // Results are keyed by id, so their order does not follow registration order and a repeated id
    // keeps only the last future.
    Map<String, Future<Status>> futures = new HashMap<>();
    // Each check runs on its own virtual thread; closing the executor waits for all tasks, so
    // every future is done before it is read.
    try (var ex = Executors.newVirtualThreadPerTaskExecutor()) {
      for (var healthCheck : healthChecks) {
        var futureStatus = ex.submit(healthCheck::getStatus);
        futures.put(healthCheck.getId(), futureStatus);
      }
    }
    return futures.entrySet().stream().map(this::resolveTask).toList();
  }

  private Status resolveTask(Entry<String, Future<Status>> entry) {
    var id = entry.getKey();
    try {
      return entry.getValue().get();
    } catch (InterruptedException e) {
      currentThread().interrupt();
      var message = String.format("Health check interrupted for id %s", id);
      LOG.warn(message, e);
    } catch (Exception e) {
      var message = String.format("Health check failed for id %s", id);
      LOG.warn(message, e);
    }
    return down(id);
  }
}
