/*
 * Keeps the app-wide account status: a TransitionalAccountStatusResponseCache holds the current
 * response, and two BehaviorRelays replay the latest status and a server-clock offset to
 * subscribers. init() must run exactly once, before setPreferences. It republishes a status
 * already in the cache. Server responses arrive through status(), observeStatus() or
 * onLoginResponseReceived(). A successful response replaces the cache, resets the crash reporter's
 * user identifier, is pushed to the relay and updates the clock offset; an unsuccessful one clears
 * the cache. updateCache and clearCache each post a diagnostic event to the BadEventSink.
 */
package com.squareup.accountstatus;

import android.annotation.SuppressLint;

import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.api.SessionIdPII;
import com.squareup.badbus.BadEventSink;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.log.CrashReporter;
import com.squareup.log.OhSnapLoggable;
import com.squareup.logging.RemoteLog;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.SquareCallback;
import com.squareup.server.account.AuthorizationHeaders;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.Preferences;
import com.squareup.server.account.protos.PreferencesRequest;
import com.squareup.server.account.protos.User;
import com.squareup.server.accountstatus.AccountStatusService;
import com.squareup.settings.DeviceIdProvider;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.util.Clock;
import com.squareup.util.Strings;
import com.squareup.util.Times;

import dagger.Lazy;

import io.reactivex.Observable;
import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Provider;

@SingleIn(AppScope.class)
public class PersistentAccountStatusService implements QuietServerPreferences {
  /**
   * Replays the last published status to each new subscriber and holds nothing until the first
   * postStatusUpdateEvent.
   */
  private final BehaviorRelay<AccountStatusResponse> accountStatusResponse = BehaviorRelay.create();
  /**
   * Server time in milliseconds minus clock.getElapsedRealtime(); adding a later elapsed-realtime
   * reading gives an estimate of the server's current time.
   */
  private final BehaviorRelay<Long> serverTimeMinusElapsedRealtime = BehaviorRelay.create();
  private final Lazy<AccountStatusService> accountStatusService;
  private final BadEventSink eventSink;
  private final TransitionalAccountStatusResponseCache accountStatusResponseCache;
  private final CrashReporter crashReporter;
  private final Clock clock;
  private final DeviceIdProvider deviceId;
  @SessionIdPII private final Provider<String> sessionTokenProvider;
  /**
   * Guards init() against running twice and setPreferences against running before init().
   */
  private boolean initialized = false;

  @Inject public PersistentAccountStatusService(
      DeviceIdProvider deviceId,
      Lazy<AccountStatusService> accountStatusService,
      BadEventSink eventSink,
      TransitionalAccountStatusResponseCache accountStatusResponseCache,
      CrashReporter crashReporter,
      Clock clock,
      @SessionIdPII Provider<String> sessionIdProvider) {
    this.deviceId = deviceId;
    this.accountStatusService = accountStatusService;
    this.eventSink = eventSink;
    this.accountStatusResponseCache = accountStatusResponseCache;
    this.crashReporter = crashReporter;
    this.clock = clock;
    this.sessionTokenProvider = sessionIdProvider;
  }

  public void init() {
    if (initialized) throw new IllegalStateException("Already initialized.");
    initialized = true;

    accountStatusResponseCache.init(this);
    // Identity check against the EMPTY_ACCOUNT_STATUS_RESPONSE sentinel, so subscribers are never
    // handed the empty placeholder at startup.
    if (accountStatusResponseCache.get() != AccountStatusService.EMPTY_ACCOUNT_STATUS_RESPONSE) {
      postStatusUpdateEvent();
    }

    // Runs whether or not a status was published, so the crash reporter identifier is set from
    // startup.
    configureCrashReporter(accountStatusResponseCache.get().user);
  }

  /**
   * Called from init and from every updateCache, so the identifier follows the cached user.
   */
  private void configureCrashReporter(User user) {
    // Fall back to deviceId when not logged in
    if (user != null) {
      crashReporter.setUserIdentifier(user.token);
    } else {
      crashReporter.setUserIdentifier(deviceId.getDeviceId());
    }
  }

  public void onLoggedIn() {
    accountStatusResponseCache.onLoggedIn();
  }

  @Deprecated
  public AccountStatusResponse getStatus() {
    return accountStatusResponseCache.get();
  }

  public Observable<Long> serverTimeMinusElapsedRealtime() {
    return serverTimeMinusElapsedRealtime;
  }

  @Deprecated
  public Observable<AccountStatusResponse> accountStatusResponse() {
    return accountStatusResponse;
  }

  private void postStatusUpdateEvent() {
    // Checks for the Android main thread, so every path reaching here, including the doOnSuccess
    // handlers of server calls, must deliver on the main thread.
    AndroidMainThreadEnforcer.checkMainThread();
    accountStatusResponse.accept(accountStatusResponseCache.get());
  }

  private void postServerTimeUpdateEvent(String serverTime) {
    try {
      // Example: if the server time parses to 1,000,000 ms and elapsed realtime reads 400,000, the
      // relay receives 600,000.
      final long serverTimeMillis = Times.parseIso8601Date(serverTime).getTime();
      serverTimeMinusElapsedRealtime.accept(serverTimeMillis - clock.getElapsedRealtime());
    } catch (Exception e) {
      RemoteLog.w(e, "Unable to parse server time \"" + serverTime + "\"");
    }
  }

  @Deprecated public Single<StandardReceiver.SuccessOrFailure<Preferences>> setPreferences(
      PreferencesRequest request) {
    if (!initialized) throw new IllegalStateException("You forgot to call init()");

    Single<StandardReceiver.SuccessOrFailure<Preferences>> accountStatus =
        accountStatusResponseCache.setPreferences(request);
    // Publishes the cache's current status right away, without waiting for the returned Single;
    // subscribers see only what the cache changed synchronously.
    postStatusUpdateEvent();
    return accountStatus;
  }

  @Override
  public Single<StandardReceiver.SuccessOrFailure<Preferences>> setPreferencesQuietly(PreferencesRequest request) {
    // Talks to the server directly with the current session id, bypassing the cache's
    // setPreferences; nothing is published until an okay response arrives.
    return accountStatusService.get()
        .setPreferences(AuthorizationHeaders.authorizationHeaderValueFrom(sessionTokenProvider.get()), request)
        .successOrFailure()
        .map(response -> response.map(Preferences::populateDefaults))
        .doOnSuccess(successOrFailure -> {
          // getOkayResponse is null on failure, so a failed request leaves both cache and relay
          // untouched.
          final Preferences subsetPreferences = successOrFailure.getOkayResponse();

          if (subsetPreferences != null) {
            // Replace the cached status' preferences with the ones returned by the server
            AccountStatusResponse updatedStatus =
                accountStatusResponseCache.get().newBuilder().preferences(subsetPreferences).build();
            // The cache is updated before postStatusUpdateEvent because the relay reads from the
            // cache; the reverse order would publish the stale status.
            updateCache(updatedStatus);
            postStatusUpdateEvent();
          }
        });
  }

  @SuppressLint("CheckResult")
  public void status(final SquareCallback<AccountStatusResponse> callback) {
    // Failures reach the callback through accept. Okay responses go through
    // onStatusResponseReceived, where success false clears the cache and the callback is never
    // called.
    privateObserveStatus(sessionTokenProvider.get())
        .subscribe(response -> {
          final AccountStatusResponse okayResponse = response.getOkayResponse();
          if (okayResponse != null) {
            onStatusResponseReceived(okayResponse, callback);
          } else {
            callback.accept(response);
          }
        });
  }

  public Single<StandardReceiver.SuccessOrFailure<AccountStatusResponse>> observeStatus(String sessionIdPII) {
    // Unlike status(), the caller receives every result, failures included; the cache changes only
    // as a side effect of an okay response.
    return privateObserveStatus(sessionIdPII)
        .doOnSuccess(response -> {
          AccountStatusResponse okayResponse = response.getOkayResponse();
          if (okayResponse != null) {
            onStatusResponseReceived(okayResponse, null);
          }
        });
  }

  private Single<StandardReceiver.SuccessOrFailure<AccountStatusResponse>> privateObserveStatus(String sessionIdPII) {
    // Shared by status() and observeStatus(). It never touches the cache, so each caller decides
    // how a response is applied.
    return accountStatusService.get()
        .getAccountStatus(AuthorizationHeaders.authorizationHeaderValueFrom(sessionIdPII))
        .successOrFailure()
        .map(response -> response.map(AccountStatusResponse::populateDefaults));
  }

  /**
   * ohsnap reads back from the cache, so it must run after put to describe the new status; the
   * relay is not posted here, so callers follow with postStatusUpdateEvent.
   */
  @VisibleForTesting void updateCache(AccountStatusResponse newStatus) {
    accountStatusResponseCache.put(newStatus);
    configureCrashReporter(newStatus.user);
    ohsnap("cache replaced");
  }

  /**
   * Does not publish to the relay, so subscribers keep the last status, and the crash reporter
   * identifier is not reset.
   */
  public void clearCache() {
    accountStatusResponseCache.clear();
    ohsnap("cache cleared");
  }

  public void onLoginResponseReceived(AccountStatusResponse response) {
    // A login response with success false wipes the cache instead of being stored; its server time
    // is ignored as well.
    if (!response.success) {
      clearCache();
      return;
    }

    updateCache(response);
    postStatusUpdateEvent();
    postServerTimeUpdateEvent(response.server_time);
  }

  private void onStatusResponseReceived(AccountStatusResponse response,
      SquareCallback<? super AccountStatusResponse> callback) {
    if (!response.success) {
      clearCache();
      return;
    }

    updateCache(response);
    // callback is null when reached from observeStatus; otherwise it runs after the cache update
    // but before the relay is posted.
    if (callback != null) {
      callback.call(response);
    }
    postStatusUpdateEvent();
    postServerTimeUpdateEvent(response.server_time);
  }

  /**
   * Diagnostic event sent to the BadEventSink; its message is prefixed with this class's simple
   * name.
   */
  private static final class ASREvent implements OhSnapLoggable {
    private final String message;

    ASREvent(String message) {
      this.message = message;
    }

    @Override public String getOhSnapMessage() {
      return PersistentAccountStatusService.class.getSimpleName() + ": " + message;
    }
  }

  /**
   * Example: with the sentinel cached and a null or blank user token, "cache cleared" becomes
   * "cache cleared; new status == UNSET; ; user token is not set".
   */
  private void ohsnap(String prefix) {
    AccountStatusResponse status = accountStatusResponseCache.get();
    StringBuilder builder = new StringBuilder(prefix);
    User user = status.user;
    builder.append("; new status ")
        .append(status == AccountStatusService.EMPTY_ACCOUNT_STATUS_RESPONSE ? "==" : "!=")
        .append(" UNSET; ");
    boolean userTokenSet = user != null && !Strings.isBlank(user.token);
    builder.append("; user token is ")
        .append(userTokenSet ? "" : "not ")
        .append("set");

    eventSink.post(new ASREvent(builder.toString()));
  }
}
