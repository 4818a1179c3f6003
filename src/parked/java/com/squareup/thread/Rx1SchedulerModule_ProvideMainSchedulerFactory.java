/*
 * Supplies the Rx1 main Scheduler from Rx1SchedulerModule through a stateless factory, and
 * create() returns one shared instance.
 */
package com.squareup.thread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Scheduler;

public final class Rx1SchedulerModule_ProvideMainSchedulerFactory implements Factory<Scheduler> {
  @Override
  public Scheduler get() {
    return provideMainScheduler();
  }

  public static Rx1SchedulerModule_ProvideMainSchedulerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Scheduler provideMainScheduler() {
    // Throws with this message if the module returns null.
    return Preconditions.checkNotNull(Rx1SchedulerModule.provideMainScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    /**
     * Built on the first create() call through class initialization of this holder, so only one
     * instance exists.
     */
    private static final Rx1SchedulerModule_ProvideMainSchedulerFactory INSTANCE = new Rx1SchedulerModule_ProvideMainSchedulerFactory();
  }
}
