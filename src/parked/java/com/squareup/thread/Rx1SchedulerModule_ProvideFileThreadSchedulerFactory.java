/*
 * Supplies the Rx1 file-thread Scheduler. Each get() fetches an Rx1FileScheduler from the held
 * provider and passes it to Rx1SchedulerModule.provideFileThreadScheduler.
 */
package com.squareup.thread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class Rx1SchedulerModule_ProvideFileThreadSchedulerFactory implements Factory<Scheduler> {
  private final Provider<Rx1FileScheduler> schedulerProvider;

  public Rx1SchedulerModule_ProvideFileThreadSchedulerFactory(
      Provider<Rx1FileScheduler> schedulerProvider) {
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public Scheduler get() {
    // The Rx1FileScheduler is obtained on each call, not cached by this factory.
    return provideFileThreadScheduler(schedulerProvider.get());
  }

  public static Rx1SchedulerModule_ProvideFileThreadSchedulerFactory create(
      Provider<Rx1FileScheduler> schedulerProvider) {
    return new Rx1SchedulerModule_ProvideFileThreadSchedulerFactory(schedulerProvider);
  }

  public static Scheduler provideFileThreadScheduler(Rx1FileScheduler scheduler) {
    // A null scheduler from the module throws here with this message instead of being injected.
    return Preconditions.checkNotNull(Rx1SchedulerModule.provideFileThreadScheduler(scheduler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
