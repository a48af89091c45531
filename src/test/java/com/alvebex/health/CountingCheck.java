package com.alvebex.health;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/** A check for the tests: answers with what its supplier gives and counts its runs. */
final class CountingCheck implements HealthCheck {

  private final AtomicInteger runs = new AtomicInteger();
  private final String id;
  private final Supplier<Status> answer;

  CountingCheck(String id, Supplier<Status> answer) {
    this.id = id;
    this.answer = answer;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public Status getStatus() {
    runs.incrementAndGet();
    return answer.get();
  }

  int runs() {
    return runs.get();
  }
}
