/*
 * Supplies a ConnectService by taking a ServiceCreator from its provider on each get() and passing
 * it to ConnectServiceModule.provideConnectService, with no caching between calls. A null result
 * from the module is not returned; it ends in a NullPointerException.
 */
package com.squareup.server.api;

import com.squareup.api.ServiceCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectServiceModule_ProvideConnectServiceFactory implements Factory<ConnectService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public ConnectServiceModule_ProvideConnectServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public ConnectService get() {
    return provideConnectService(serviceCreatorProvider.get());
  }

  /**
   * Static counterpart of the constructor; both only store the provider and do not query it yet.
   */
  public static ConnectServiceModule_ProvideConnectServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new ConnectServiceModule_ProvideConnectServiceFactory(serviceCreatorProvider);
  }

  public static ConnectService provideConnectService(ServiceCreator serviceCreator) {
    return Preconditions.checkNotNull(ConnectServiceModule.provideConnectService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
