/*
 * Implements AccountStatusProvider by routing every call to PersistentAccountStatusService.
 * latest() gates the service's status stream by login state. fetch() asks the server for a new
 * status with an explicit or the current session id. maybeUpdatePreferences() sends preference
 * changes unless the account uses device profiles.
 */
package com.squareup.accountstatus;

import android.annotation.SuppressLint;

import com.squareup.account.LoggedInStatusProvider;
import com.squareup.account.SessionIdPIIProvider;
import com.squareup.receiving.StandardReceiver;
import com.squareup.receiving.SuccessOrFailureLogger;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.FlagsAndPermissions;
import com.squareup.server.account.protos.PreferencesRequest;
import com.squareup.util.Optional;
import com.squareup.util.Strings;

import io.reactivex.Observable;
import io.reactivex.Single;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import shadow.com.squareup.wire.Wire;

class LegacyAccountStatusProvider implements AccountStatusProvider {
  private final PersistentAccountStatusService delegate;
  private final SessionIdPIIProvider sessionTokenProvider;
  private final LoggedInStatusProvider loggedInStatusProvider;

  @Inject LegacyAccountStatusProvider(
      PersistentAccountStatusService delegate,
      SessionIdPIIProvider sessionTokenProvider,
      LoggedInStatusProvider loggedInStatusProvider
  ) {
    this.delegate = delegate;
    this.sessionTokenProvider = sessionTokenProvider;
    this.loggedInStatusProvider = loggedInStatusProvider;
  }

  @Override public @NotNull Observable<Optional<AccountStatusResponse>> latest() {
    // combineLatest emits nothing until both sources have emitted once, then re-evaluates on every
    // change of either; logging out turns the last known status into empty while the service's
    // relay still holds it.
    return Observable.combineLatest(
        loggedInStatusProvider.loggedInStatus(),
        delegate.accountStatusResponse(),
        (LoggedInStatusProvider.LoggedInStatus loggedInStatus, AccountStatusResponse accountStatusResponse) -> {
          if (loggedInStatus instanceof LoggedInStatusProvider.LoggedInStatus.LoggedIn) {
            return Optional.of(accountStatusResponse);
          }
          return Optional.empty();
        }
    );
  }

  @Override public @NotNull Single<StandardReceiver.SuccessOrFailure<AccountStatusResponse>> fetch() {
    return fetch(null);
  }

  @Override
  public @NotNull Single<StandardReceiver.SuccessOrFailure<AccountStatusResponse>> fetch(@Nullable String sessionIdPII) {
    // When Strings.isEmpty reports the argument empty, the current session id is used instead;
    // fetch() relies on this by passing null.
    return delegate.observeStatus(
        Strings.isEmpty(sessionIdPII) ? sessionTokenProvider.getSessionIdPII() : sessionIdPII);
  }

  @Override
  @SuppressLint("CheckResult")
  public void maybeUpdatePreferences(@NotNull PreferencesRequest request) {
    final AccountStatusResponse status = delegate.getStatus();
    // Wire.get substitutes the default when uses_device_profile is unset; a true flag skips the
    // update entirely, while null features lets it go ahead.
    if (status.features != null && Boolean.TRUE.equals(
        Wire.get(status.features.uses_device_profile, FlagsAndPermissions.DEFAULT_USES_DEVICE_PROFILE))) {
      return;
    }
    // The subscription is dropped and a failure is only logged, so the caller never learns the
    // outcome; setPreferences also throws if the service was not initialized.
    delegate.setPreferences(request)
        .subscribe(successOrFailure -> SuccessOrFailureLogger.logFailure(successOrFailure, "saving preferences to server"));
  }
}
