/*
 * Implements the account status cache by forwarding every call to the log-in response cache, so
 * status, preferences and clearing all live in that one store. Callers run init first with the
 * service that publishes changes; get then reads the canonical status from the same store that put
 * and clear write.
 */
package com.squareup.accountstatus;

import com.squareup.account.LogInResponseCache;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.Preferences;
import com.squareup.server.account.protos.PreferencesRequest;

import io.reactivex.Single;

import javax.inject.Inject;

/** The account status kept by the log-in response cache, beside the session token. */
class LegacyAccountStatusResponseCache implements TransitionalAccountStatusResponseCache {
  private final LogInResponseCache logInResponseCache;

  @Inject LegacyAccountStatusResponseCache(LogInResponseCache logInResponseCache) {
    this.logInResponseCache = logInResponseCache;
  }

  @Override public void init(PersistentAccountStatusService accountStatusService) {
    logInResponseCache.init(accountStatusService);
  }

  @Override public AccountStatusResponse get() {
    return logInResponseCache.getCanonicalStatus();
  }

  @Override public void onLoggedIn() {
    logInResponseCache.onLoggedIn();
  }

  @Override public Single<StandardReceiver.SuccessOrFailure<Preferences>> setPreferences(
      PreferencesRequest request) {
    return logInResponseCache.setPreferences(request);
  }

  /** Kept with the current session token. */
  @Override public void put(AccountStatusResponse accountStatusResponse) {
    // The session token is read from the cache just before the write, so the status is stored
    // under whatever session is current at that moment.
    logInResponseCache.replaceCache(logInResponseCache.getSessionToken(), accountStatusResponse);
  }

  @Override public void clear() {
    logInResponseCache.clearCache();
  }
}
