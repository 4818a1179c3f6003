/*
 * Supplies OrdersService on request: get takes a ServiceCreator from the stored provider and
 * passes it to ServicesReleaseModule.provideOrdersService. That method expects the @Proto creator,
 * so the provider given to create must yield that one.
 */
package com.squareup.api;

import com.squareup.server.orders.OrdersService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServicesReleaseModule_ProvideOrdersServiceFactory implements Factory<OrdersService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public ServicesReleaseModule_ProvideOrdersServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public OrdersService get() {
    // The provider is asked again on each call and a new service is built; nothing is cached here.
    return provideOrdersService(serviceCreatorProvider.get());
  }

  public static ServicesReleaseModule_ProvideOrdersServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new ServicesReleaseModule_ProvideOrdersServiceFactory(serviceCreatorProvider);
  }

  public static OrdersService provideOrdersService(ServiceCreator serviceCreator) {
    return Preconditions.checkNotNull(ServicesReleaseModule.provideOrdersService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
