/*
 * Dagger Factory for CaptureTenderService that holds a Provider for the ServiceCreator and
 * resolves it only when get() is called. get() passes the creator to the static
 * provideCaptureTendersService, which calls the module's provider method and throws with a fixed
 * message if that method returns null. Nothing is cached here, so each get() asks the module for a
 * new service.
 */
package com.squareup.server.tenders;

import com.squareup.api.ServiceCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CaptureTenderServiceModule_ProvideCaptureTendersServiceFactory implements Factory<CaptureTenderService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public CaptureTenderServiceModule_ProvideCaptureTendersServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public CaptureTenderService get() {
    // The ServiceCreator is fetched on this call, not at construction.
    return provideCaptureTendersService(serviceCreatorProvider.get());
  }

  /**
   * Static creation method, equivalent to calling the constructor.
   */
  public static CaptureTenderServiceModule_ProvideCaptureTendersServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new CaptureTenderServiceModule_ProvideCaptureTendersServiceFactory(serviceCreatorProvider);
  }

  public static CaptureTenderService provideCaptureTendersService(ServiceCreator serviceCreator) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message when the
    // module returns null.
    return Preconditions.checkNotNull(CaptureTenderServiceModule.provideCaptureTendersService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
