/*
 * Supplies LoyaltyService on request: get takes a ServiceCreator from the stored provider and
 * passes it to ServicesReleaseModule.provideLoyaltyService, which expects the
 * @RetrofitAuthenticated creator.
 */
package com.squareup.api;

import com.squareup.server.loyalty.LoyaltyService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServicesReleaseModule_ProvideLoyaltyServiceFactory implements Factory<LoyaltyService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public ServicesReleaseModule_ProvideLoyaltyServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public LoyaltyService get() {
    return provideLoyaltyService(serviceCreatorProvider.get());
  }

  public static ServicesReleaseModule_ProvideLoyaltyServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new ServicesReleaseModule_ProvideLoyaltyServiceFactory(serviceCreatorProvider);
  }

  public static LoyaltyService provideLoyaltyService(ServiceCreator serviceCreator) {
    // A null from the module method throws here with this message rather than reaching whoever
    // injects the service.
    return Preconditions.checkNotNull(ServicesReleaseModule.provideLoyaltyService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
