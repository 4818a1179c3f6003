/*
 * Declares the session cache contract that DefaultLogInResponseCache implements: call init once
 * with a preferences service, then read the token and status, replace them or the preferences, or
 * clear everything.
 */
package com.squareup.account;

import com.squareup.accountstatus.QuietServerPreferences;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.Preferences;
import com.squareup.server.account.protos.PreferencesRequest;

import io.reactivex.Single;

/**
 * Keeps the session token and the AccountStatusResponse of the logged-in merchant.
 */
public interface LogInResponseCache {
  void init(QuietServerPreferences service);
  @Deprecated AccountStatusResponse getCanonicalStatus();
  String getSessionToken();
  @Deprecated void onLoggedIn();
  /**
   * Stores only a token; the shown implementation pairs it with the empty status response.
   */
  void replaceCache(String sessionToken);
  @Deprecated
  void replaceCache(String sessionToken, AccountStatusResponse status);
  void clearCache();
  @Deprecated Single<StandardReceiver.SuccessOrFailure<Preferences>> setPreferences(PreferencesRequest prefsRequest);
}
