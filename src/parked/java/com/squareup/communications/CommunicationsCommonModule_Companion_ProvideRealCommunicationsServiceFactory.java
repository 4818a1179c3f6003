/*
 * Dagger factory that supplies a CommunicationsService. It takes a ServiceCreator from its
 * provider and passes it to the module companion's provider method. get() resolves the dependency
 * on each call, while the static create and provide methods let component code build the factory
 * or call the provider method directly.
 */
package com.squareup.communications;

import com.squareup.api.ServiceCreator;
import com.squareup.communications.service.CommunicationsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommunicationsCommonModule_Companion_ProvideRealCommunicationsServiceFactory implements Factory<CommunicationsService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public CommunicationsCommonModule_Companion_ProvideRealCommunicationsServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public CommunicationsService get() {
    return provideRealCommunicationsService(serviceCreatorProvider.get());
  }

  public static CommunicationsCommonModule_Companion_ProvideRealCommunicationsServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new CommunicationsCommonModule_Companion_ProvideRealCommunicationsServiceFactory(serviceCreatorProvider);
  }

  public static CommunicationsService provideRealCommunicationsService(
      ServiceCreator serviceCreator) {
    // A null result from the module method is rejected here with this message rather than being
    // injected.
    return Preconditions.checkNotNull(CommunicationsCommonModule.Companion.provideRealCommunicationsService(serviceCreator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
