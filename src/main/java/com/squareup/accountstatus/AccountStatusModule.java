/*
 * Hands values from the cached account status to Dagger: the user id, user token and merchant
 * token (each null when the cached status has no user), the whole status, and a country code. It
 * also binds three interfaces to their implementations. Each provider reads
 * PersistentAccountStatusService.getStatus() at the moment of injection, so the values reflect
 * whatever the cache holds then.
 */
package com.squareup.accountstatus;

import androidx.annotation.Nullable;

import com.squareup.CountryCode;
import com.squareup.server.account.UserUtils;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.User;
import com.squareup.user.MaybeMerchantToken;
import com.squareup.user.MaybeUserId;
import com.squareup.user.MaybeUserToken;

import dagger.Binds;
import dagger.Provides;

@dagger.Module
public abstract class AccountStatusModule {
  @Provides @Nullable @MaybeUserId
  static String provideUserId(PersistentAccountStatusService cache) {
    final User user = cache.getStatus().user;
    return user != null ? user.id : null;
  }

  @Provides @Nullable @MaybeUserToken
  static String provideUserToken(PersistentAccountStatusService cache) {
    final User user = cache.getStatus().user;
    return user != null ? user.token : null;
  }

  @Provides @Nullable @MaybeMerchantToken
  static String provideMerchantToken(PersistentAccountStatusService cache) {
    final User user = cache.getStatus().user;
    return user != null ? user.merchant_token : null;
  }

  @Provides
  static AccountStatusResponse provideStatus(PersistentAccountStatusService cache) {
    return cache.getStatus();
  }

  @Provides static CountryCode provideCountryCode(PersistentAccountStatusService cache) {
    // Falls back to US whenever UserUtils.getCountryCodeOrNull yields null, so this provider never
    // returns null.
    final CountryCode countryCode = UserUtils.getCountryCodeOrNull(cache.getStatus().user);
    return countryCode == null ? CountryCode.US : countryCode;
  }

  @Binds
  abstract AccountStatusProvider provideAccountStatus(LegacyAccountStatusProvider legacyAccountStatusProvider);

  @Binds
  abstract TransitionalAccountStatusResponseCache provideTransitionalAccountStatusResponseCache(
      LegacyAccountStatusResponseCache legacyAccountStatusResponseCache
  );

  /**
   * The same service instance that backs the status also serves as QuietServerPreferences.
   */
  @Binds
  abstract QuietServerPreferences provideQuietServerPreferences(PersistentAccountStatusService accountStatusService);
}
