/*
 * Dagger Factory for the @MaybeMerchantToken string that delegates to
 * AccountStatusModule.provideMerchantToken, so it yields null whenever the cached status has no
 * user. The static create and provideMerchantToken let callers build the factory or call the
 * module method without an instance.
 */
package com.squareup.accountstatus;

import androidx.annotation.Nullable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountStatusModule_ProvideMerchantTokenFactory implements Factory<String> {
  private final Provider<PersistentAccountStatusService> serviceCacheProvider;

  public AccountStatusModule_ProvideMerchantTokenFactory(
      Provider<PersistentAccountStatusService> serviceCacheProvider) {
    this.serviceCacheProvider = serviceCacheProvider;
  }

  @Override
  @Nullable
  public String get() {
    // The service is fetched from the Provider on each call, so every get() reads the status
    // cached at that moment.
    return provideMerchantToken(serviceCacheProvider.get());
  }

  public static AccountStatusModule_ProvideMerchantTokenFactory create(
      Provider<PersistentAccountStatusService> serviceCacheProvider) {
    return new AccountStatusModule_ProvideMerchantTokenFactory(serviceCacheProvider);
  }

  @Nullable
  public static String provideMerchantToken(PersistentAccountStatusService cache) {
    return AccountStatusModule.provideMerchantToken(cache);
  }
}
