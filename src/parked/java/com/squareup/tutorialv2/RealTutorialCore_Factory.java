/*
 * Builds RealTutorialCore from a MainThread, the list of TutorialCreator objects and a
 * TutorialContainer. get() resolves the thread and the creator list at once. The container
 * provider is instead wrapped in DoubleCheck.lazy, so the container is fetched only when the core
 * first asks for it and is reused after that. Each get() creates a new core with its own Lazy.
 */
package com.squareup.tutorialv2;

import com.squareup.thread.executor.MainThread;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class RealTutorialCore_Factory implements Factory<RealTutorialCore> {
  private final Provider<MainThread> mainThreadProvider;

  private final Provider<List<TutorialCreator>> creatorsProvider;

  private final Provider<TutorialContainer> tutorialContainerProvider;

  public RealTutorialCore_Factory(
      Provider<MainThread> mainThreadProvider,
      Provider<List<TutorialCreator>> creatorsProvider,
      Provider<TutorialContainer> tutorialContainerProvider) {
    this.mainThreadProvider = mainThreadProvider;
    this.creatorsProvider = creatorsProvider;
    this.tutorialContainerProvider = tutorialContainerProvider;
  }

  @Override
  public RealTutorialCore get() {
    return newInstance(
        mainThreadProvider.get(),
        creatorsProvider.get(),
        DoubleCheck.lazy(tutorialContainerProvider));
  }

  public static RealTutorialCore_Factory create(
      Provider<MainThread> mainThreadProvider,
      Provider<List<TutorialCreator>> creatorsProvider,
      Provider<TutorialContainer> tutorialContainerProvider) {
    return new RealTutorialCore_Factory(
        mainThreadProvider, creatorsProvider, tutorialContainerProvider);
  }

  public static RealTutorialCore newInstance(
      MainThread mainThread,
      List<TutorialCreator> creators,
      Lazy<TutorialContainer> tutorialContainer) {
    return new RealTutorialCore(mainThread, creators, tutorialContainer);
  }
}
