/*
 * Dagger Factory for the @MaybeUserToken string that delegates to
 * AccountStatusModule.provideUserToken and returns null when the cached status carries no user.
 * The static helpers build the factory or call the module method without an instance.
 */
package com.squareup.accountstatus;

import androidx.annotation.Nullable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountStatusModule_ProvideUserTokenFactory implements Factory<String> {
  private final Provider<PersistentAccountStatusService> serviceCacheProvider;

  public AccountStatusModule_ProvideUserTokenFactory(
      Provider<PersistentAccountStatusService> serviceCacheProvider) {
    this.serviceCacheProvider = serviceCacheProvider;
  }

  @Override
  @Nullable
  public String get() {
    // No value is stored: each call goes back through the Provider to the status cached right now.
    return provideUserToken(serviceCacheProvider.get());
  }

  public static AccountStatusModule_ProvideUserTokenFactory create(
      Provider<PersistentAccountStatusService> serviceCacheProvider) {
    return new AccountStatusModule_ProvideUserTokenFactory(serviceCacheProvider);
  }

  @Nullable
  public static String provideUserToken(PersistentAccountStatusService cache) {
    return AccountStatusModule.provideUserToken(cache);
  }
}
