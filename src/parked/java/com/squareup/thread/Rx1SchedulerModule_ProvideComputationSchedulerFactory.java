/*
 * Supplies the Rx1 computation Scheduler from Rx1SchedulerModule through a stateless factory, and
 * create() returns one shared instance.
 */
package com.squareup.thread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Scheduler;

public final class Rx1SchedulerModule_ProvideComputationSchedulerFactory implements Factory<Scheduler> {
  @Override
  public Scheduler get() {
    return provideComputationScheduler();
  }

  public static Rx1SchedulerModule_ProvideComputationSchedulerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Scheduler provideComputationScheduler() {
    // Throws with this message if the module returns null.
    return Preconditions.checkNotNull(Rx1SchedulerModule.provideComputationScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    /**
     * Created when create() first loads this holder class, and JVM class initialization guarantees
     * a single instance.
     */
    private static final Rx1SchedulerModule_ProvideComputationSchedulerFactory INSTANCE = new Rx1SchedulerModule_ProvideComputationSchedulerFactory();
  }
}
