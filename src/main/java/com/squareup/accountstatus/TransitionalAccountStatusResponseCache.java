package com.squareup.accountstatus;

import com.squareup.receiving.StandardReceiver;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.Preferences;
import com.squareup.server.account.protos.PreferencesRequest;

import io.reactivex.Single;

/**
 * Where the account status of the logged-in user is kept between app starts. Until a status is
 * known, {@link #get} gives {@code AccountStatusService.EMPTY_ACCOUNT_STATUS_RESPONSE}.
 */
public interface TransitionalAccountStatusResponseCache {
  /** Loads the kept status; the service is the one that publishes the cache's changes. */
  void init(PersistentAccountStatusService accountStatusService);

  AccountStatusResponse get();

  /** Told when a user has logged in. */
  void onLoggedIn();

  /** Sends the preferences to the server and keeps the ones it accepts. */
  Single<StandardReceiver.SuccessOrFailure<Preferences>> setPreferences(
      PreferencesRequest request);

  void put(AccountStatusResponse accountStatusResponse);

  void clear();
}
