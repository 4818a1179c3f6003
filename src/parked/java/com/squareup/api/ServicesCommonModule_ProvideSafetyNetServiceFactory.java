/*
 * Dagger Factory that supplies a SafetyNetService. It takes a ServiceCreator from its provider,
 * passes it to ServicesCommonModule.provideSafetyNetService and rejects a null result.
 */
package com.squareup.api;

import com.squareup.server.SafetyNetService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServicesCommonModule_ProvideSafetyNetServiceFactory implements Factory<SafetyNetService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public ServicesCommonModule_ProvideSafetyNetServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  /**
   * Nothing is cached: each call asks the provider for a creator and builds a new service.
   */
  @Override
  public SafetyNetService get() {
    return provideSafetyNetService(serviceCreatorProvider.get());
  }

  public static ServicesCommonModule_ProvideSafetyNetServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new ServicesCommonModule_ProvideSafetyNetServiceFactory(serviceCreatorProvider);
  }

  /**
   * Static path that needs no factory instance. checkNotNull throws with the given message if the
   * module method returns null.
   */
  public static SafetyNetService provideSafetyNetService(ServiceCreator creator) {
    return Preconditions.checkNotNull(
        ServicesCommonModule.provideSafetyNetService(creator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
