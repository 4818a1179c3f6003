/*
 * Dagger Factory for the @MaybeUserId string that delegates to AccountStatusModule.provideUserId
 * and returns null when the cached status carries no user. The static helpers create the factory
 * or call the module method directly.
 */
package com.squareup.accountstatus;

import androidx.annotation.Nullable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountStatusModule_ProvideUserIdFactory implements Factory<String> {
  private final Provider<PersistentAccountStatusService> serviceCacheProvider;

  public AccountStatusModule_ProvideUserIdFactory(
      Provider<PersistentAccountStatusService> serviceCacheProvider) {
    this.serviceCacheProvider = serviceCacheProvider;
  }

  @Override
  @Nullable
  public String get() {
    // Each get() resolves the service anew and reads the status cached at that moment, so results
    // can change between calls.
    return provideUserId(serviceCacheProvider.get());
  }

  public static AccountStatusModule_ProvideUserIdFactory create(
      Provider<PersistentAccountStatusService> serviceCacheProvider) {
    return new AccountStatusModule_ProvideUserIdFactory(serviceCacheProvider);
  }

  @Nullable
  public static String provideUserId(PersistentAccountStatusService cache) {
    return AccountStatusModule.provideUserId(cache);
  }
}
