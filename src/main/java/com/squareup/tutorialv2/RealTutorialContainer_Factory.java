/*
 * Provides RealTutorialContainer instances that wrap a PosContainer. get() looks up the
 * PosContainer from its provider on every call and passes it to newInstance, so each call builds a
 * new container around whatever PosContainer the provider returns at that moment.
 */
package com.squareup.tutorialv2;

import com.squareup.ui.main.PosContainer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealTutorialContainer_Factory implements Factory<RealTutorialContainer> {
  private final Provider<PosContainer> posContainerProvider;

  public RealTutorialContainer_Factory(Provider<PosContainer> posContainerProvider) {
    this.posContainerProvider = posContainerProvider;
  }

  @Override
  public RealTutorialContainer get() {
    return newInstance(posContainerProvider.get());
  }

  public static RealTutorialContainer_Factory create(
      Provider<PosContainer> posContainerProvider) {
    return new RealTutorialContainer_Factory(posContainerProvider);
  }

  public static RealTutorialContainer newInstance(PosContainer posContainer) {
    return new RealTutorialContainer(posContainer);
  }
}
