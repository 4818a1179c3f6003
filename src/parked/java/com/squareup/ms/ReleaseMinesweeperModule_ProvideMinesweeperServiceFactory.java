/*
 * Dagger factory that builds the MinesweeperService by passing a ServiceCreator from its provider
 * to ReleaseMinesweeperModule.provideMinesweeperService, rejecting a null result.
 */
package com.squareup.ms;

import com.squareup.api.ServiceCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReleaseMinesweeperModule_ProvideMinesweeperServiceFactory
    implements Factory<MinesweeperService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public ReleaseMinesweeperModule_ProvideMinesweeperServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public MinesweeperService get() {
    // Each get fetches a ServiceCreator and calls the module method again; this factory caches
    // nothing.
    return provideMinesweeperService(serviceCreatorProvider.get());
  }

  public static ReleaseMinesweeperModule_ProvideMinesweeperServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new ReleaseMinesweeperModule_ProvideMinesweeperServiceFactory(serviceCreatorProvider);
  }

  /**
   * Static entry point for callers that already hold a ServiceCreator; a null from the module
   * throws NullPointerException.
   */
  public static MinesweeperService provideMinesweeperService(ServiceCreator serviceCreator) {
    return Preconditions.checkNotNull(
        ReleaseMinesweeperModule.provideMinesweeperService(serviceCreator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
