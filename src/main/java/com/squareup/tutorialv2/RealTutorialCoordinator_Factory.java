/*
 * Produces RealTutorialCoordinator objects from a TutorialCore and a Scheduler. The constructor
 * and create() only keep the two providers. get() resolves both at call time, core first, and
 * hands them to newInstance, which calls the coordinator's constructor, so each get() yields a new
 * coordinator.
 */
package com.squareup.tutorialv2;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class RealTutorialCoordinator_Factory implements Factory<RealTutorialCoordinator> {
  private final Provider<TutorialCore> coreProvider;

  /**
   * The Scheduler type carries no qualifier here, so which scheduler arrives depends on the
   * binding supplied.
   */
  private final Provider<Scheduler> mainSchedulerProvider;

  public RealTutorialCoordinator_Factory(
      Provider<TutorialCore> coreProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    this.coreProvider = coreProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  @Override
  public RealTutorialCoordinator get() {
    return newInstance(coreProvider.get(), mainSchedulerProvider.get());
  }

  public static RealTutorialCoordinator_Factory create(
      Provider<TutorialCore> coreProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    return new RealTutorialCoordinator_Factory(coreProvider, mainSchedulerProvider);
  }

  public static RealTutorialCoordinator newInstance(
      TutorialCore core, Scheduler mainScheduler) {
    return new RealTutorialCoordinator(core, mainScheduler);
  }
}
