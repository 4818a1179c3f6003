/*
 * Supplies BankAccountService on request: get pulls a ServiceCreator from the stored provider and
 * passes it to ServicesReleaseModule.provideBankAccountService. The module method takes the
 * @RetrofitAuthenticated creator, so whoever builds this factory must hand it that creator's
 * provider.
 */
package com.squareup.api;

import com.squareup.server.bankaccount.BankAccountService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServicesReleaseModule_ProvideBankAccountServiceFactory implements Factory<BankAccountService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public ServicesReleaseModule_ProvideBankAccountServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public BankAccountService get() {
    // Builds a new service on every call; the factory holds no instance, so the single app-scope
    // instance has to come from whatever wraps it.
    return provideBankAccountService(serviceCreatorProvider.get());
  }

  public static ServicesReleaseModule_ProvideBankAccountServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new ServicesReleaseModule_ProvideBankAccountServiceFactory(serviceCreatorProvider);
  }

  public static BankAccountService provideBankAccountService(ServiceCreator serviceCreator) {
    return Preconditions.checkNotNull(ServicesReleaseModule.provideBankAccountService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
