/*
 * Supplies FelicaService on request: get takes a ServiceCreator from the stored provider and
 * passes it to ServicesReleaseModule.provideFelicaService. That method expects the
 * @FelicaAuthenticated creator, not the plain authenticated one.
 */
package com.squareup.api;

import com.squareup.server.felica.FelicaService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServicesReleaseModule_ProvideFelicaServiceFactory implements Factory<FelicaService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public ServicesReleaseModule_ProvideFelicaServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public FelicaService get() {
    return provideFelicaService(serviceCreatorProvider.get());
  }

  public static ServicesReleaseModule_ProvideFelicaServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new ServicesReleaseModule_ProvideFelicaServiceFactory(serviceCreatorProvider);
  }

  public static FelicaService provideFelicaService(ServiceCreator serviceCreator) {
    // Throws with this message if the module method returns null, so no null FelicaService is ever
    // returned by get.
    return Preconditions.checkNotNull(ServicesReleaseModule.provideFelicaService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
