/*
 * Supplies InstantDepositsService by passing a ServiceCreator from its provider to the module's
 * provides method, and rejects a null result.
 */
package com.squareup.instantdeposit;

import com.squareup.api.ServiceCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstantDepositsServiceModule_ProvideInstantDepositsServiceFactory implements Factory<InstantDepositsService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public InstantDepositsServiceModule_ProvideInstantDepositsServiceFactory(Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public InstantDepositsService get() {
    // Each call gets a ServiceCreator and invokes the module again, so nothing is cached in this
    // class.
    return provideInstantDepositsService(serviceCreatorProvider.get());
  }

  public static InstantDepositsServiceModule_ProvideInstantDepositsServiceFactory create(Provider<ServiceCreator> serviceCreatorProvider) {
    return new InstantDepositsServiceModule_ProvideInstantDepositsServiceFactory(serviceCreatorProvider);
  }

  public static InstantDepositsService provideInstantDepositsService(ServiceCreator serviceCreator) {
    // A null from the module fails here with the given message instead of being returned.
    return Preconditions.checkNotNull(InstantDepositsServiceModule.provideInstantDepositsService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
