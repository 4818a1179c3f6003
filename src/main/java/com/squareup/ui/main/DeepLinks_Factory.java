/*
 * Builds DeepLinks objects for Dagger from three providers that create stores. Each get call asks
 * every provider for a value and passes the three values to newInstance, which calls the DeepLinks
 * constructor in the order analytics, main container, handler list.
 */
package com.squareup.ui.main;

import com.squareup.analytics.Analytics;
import com.squareup.deeplinks.DeepLinkHandler;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class DeepLinks_Factory implements Factory<DeepLinks> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<PosContainer> mainContainerProvider;

  private final Provider<List<DeepLinkHandler>> handlersProvider;

  public DeepLinks_Factory(
      Provider<Analytics> analyticsProvider,
      Provider<PosContainer> mainContainerProvider,
      Provider<List<DeepLinkHandler>> handlersProvider) {
    this.analyticsProvider = analyticsProvider;
    this.mainContainerProvider = mainContainerProvider;
    this.handlersProvider = handlersProvider;
  }

  @Override
  public DeepLinks get() {
    // Nothing is cached here, so each get call builds a new DeepLinks from whatever the providers
    // return at that moment.
    return newInstance(
        analyticsProvider.get(), mainContainerProvider.get(), handlersProvider.get());
  }

  public static DeepLinks_Factory create(
      Provider<Analytics> analyticsProvider,
      Provider<PosContainer> mainContainerProvider,
      Provider<List<DeepLinkHandler>> handlersProvider) {
    return new DeepLinks_Factory(analyticsProvider, mainContainerProvider, handlersProvider);
  }

  /**
   * Callers that already hold the three values can use this to build a DeepLinks without wrapping
   * them in providers.
   */
  public static DeepLinks newInstance(
      Analytics analytics, PosContainer mainContainer, List<DeepLinkHandler> handlers) {
    return new DeepLinks(analytics, mainContainer, handlers);
  }
}
