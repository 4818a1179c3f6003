/*
 * Supplies FelicaSpeedTestService on request: get takes a ServiceCreator from the stored provider
 * and passes it to ServicesReleaseModule.provideSpeedTestService, which expects the
 * @RetrofitUnauthenticated creator rather than the Felica-authenticated one.
 */
package com.squareup.api;

import com.squareup.server.felica.FelicaSpeedTestService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServicesReleaseModule_ProvideSpeedTestServiceFactory implements Factory<FelicaSpeedTestService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public ServicesReleaseModule_ProvideSpeedTestServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public FelicaSpeedTestService get() {
    return provideSpeedTestService(serviceCreatorProvider.get());
  }

  public static ServicesReleaseModule_ProvideSpeedTestServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new ServicesReleaseModule_ProvideSpeedTestServiceFactory(serviceCreatorProvider);
  }

  public static FelicaSpeedTestService provideSpeedTestService(ServiceCreator serviceCreator) {
    // Calls the module method by its name provideSpeedTestService, and throws with this message if
    // it returns null.
    return Preconditions.checkNotNull(ServicesReleaseModule.provideSpeedTestService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
