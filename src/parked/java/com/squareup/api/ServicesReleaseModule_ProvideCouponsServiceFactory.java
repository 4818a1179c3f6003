/*
 * Supplies CouponsService on request: get takes a ServiceCreator from the stored provider and
 * passes it to ServicesReleaseModule.provideCouponsService, which expects the
 * @RetrofitAuthenticated creator.
 */
package com.squareup.api;

import com.squareup.server.coupons.CouponsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServicesReleaseModule_ProvideCouponsServiceFactory implements Factory<CouponsService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public ServicesReleaseModule_ProvideCouponsServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public CouponsService get() {
    return provideCouponsService(serviceCreatorProvider.get());
  }

  public static ServicesReleaseModule_ProvideCouponsServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new ServicesReleaseModule_ProvideCouponsServiceFactory(serviceCreatorProvider);
  }

  public static CouponsService provideCouponsService(ServiceCreator serviceCreator) {
    // A null from the module method throws here with this message instead of reaching whoever
    // injects the service.
    return Preconditions.checkNotNull(ServicesReleaseModule.provideCouponsService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
