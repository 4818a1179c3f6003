/*
 * Supplies DamagedReaderService on request: get takes a ServiceCreator from the stored provider
 * and passes it to ServicesReleaseModule.provideDamagedReaderService. That method expects the
 * @RetrofitAuthenticated creator, so the provider given to create must yield it.
 */
package com.squareup.api;

import com.squareup.server.DamagedReaderService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServicesReleaseModule_ProvideDamagedReaderServiceFactory implements Factory<DamagedReaderService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public ServicesReleaseModule_ProvideDamagedReaderServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public DamagedReaderService get() {
    // Each call asks the provider again and builds a new service; nothing is cached in this
    // factory.
    return provideDamagedReaderService(serviceCreatorProvider.get());
  }

  public static ServicesReleaseModule_ProvideDamagedReaderServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new ServicesReleaseModule_ProvideDamagedReaderServiceFactory(serviceCreatorProvider);
  }

  public static DamagedReaderService provideDamagedReaderService(ServiceCreator serviceCreator) {
    return Preconditions.checkNotNull(ServicesReleaseModule.provideDamagedReaderService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
