/*
 * Dagger factory that builds a RealTipViewFactory from a TipCoordinator.Factory and a
 * TipInputCoordinator.Factory. Each get() resolves both providers and passes them to newInstance,
 * so a new view factory is built on every call.
 */
package com.squareup.checkoutflow.core.tip;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealTipViewFactory_Factory implements Factory<RealTipViewFactory> {
  private final Provider<TipCoordinator.Factory> tipCoordinatorFactoryProvider;

  private final Provider<TipInputCoordinator.Factory> tipInputCoordinatorFactoryProvider;

  public RealTipViewFactory_Factory(
      Provider<TipCoordinator.Factory> tipCoordinatorFactoryProvider,
      Provider<TipInputCoordinator.Factory> tipInputCoordinatorFactoryProvider) {
    this.tipCoordinatorFactoryProvider = tipCoordinatorFactoryProvider;
    this.tipInputCoordinatorFactoryProvider = tipInputCoordinatorFactoryProvider;
  }

  @Override
  public RealTipViewFactory get() {
    // Both providers are resolved eagerly, in constructor parameter order, each time get() runs.
    return newInstance(tipCoordinatorFactoryProvider.get(), tipInputCoordinatorFactoryProvider.get());
  }

  public static RealTipViewFactory_Factory create(
      Provider<TipCoordinator.Factory> tipCoordinatorFactoryProvider,
      Provider<TipInputCoordinator.Factory> tipInputCoordinatorFactoryProvider) {
    return new RealTipViewFactory_Factory(tipCoordinatorFactoryProvider, tipInputCoordinatorFactoryProvider);
  }

  /**
   * Builds the view factory directly from resolved coordinator factories, with no provider
   * involved.
   */
  public static RealTipViewFactory newInstance(TipCoordinator.Factory tipCoordinatorFactory,
      TipInputCoordinator.Factory tipInputCoordinatorFactory) {
    return new RealTipViewFactory(tipCoordinatorFactory, tipInputCoordinatorFactory);
  }
}
