/*
 * Keeps the logged-in session state from two sources: the session token in
 * PersistentAccountService and the account status in PersistentAccountStatusService. It publishes
 * that state as LoggedInStatus through a BehaviorRelay. The first loggedInStatus() call creates
 * the relay and loads the persisted state. loggedIn and logOutLocally push into the relay with !!,
 * so load has to have run first. Each status response sets the analytics user and the
 * CorruptQueueRecorder user, and logging out clears both. Remote logouts go through logoutRelay,
 * which is only consumed once onEnterScope has subscribed to it.
 */
package com.squareup.account

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.account.LoggedInStatusProvider.LoggedInStatus
import com.squareup.account.LoggedInStatusProvider.LoggedInStatus.LoggedIn
import com.squareup.account.LoggedInStatusProvider.LoggedInStatus.LoggedOut
import com.squareup.account.accountservice.ClearCacheReason
import com.squareup.accountstatus.PersistentAccountStatusService
import com.squareup.analytics.Analytics
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.log.OhSnapLogger
import com.squareup.queue.CorruptQueueRecorder
import com.squareup.receiving.StandardReceiver
import com.squareup.server.SimpleResponse
import com.squareup.server.account.AuthorizationHeaders
import com.squareup.server.account.LogoutService
import com.squareup.server.account.UserUtils
import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.account.protos.User
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import shadow.com.squareup.mortar.disposeOnExit
import shadow.mortar.MortarScope
import timber.log.Timber

/**
 * Tracks the logged in session, backed by [PersistentAccountService] and
 * [PersistentAccountStatusService]. Implements all methods from [LegacyAuthenticator].
 *
 * It also keeps the analytics user and the [CorruptQueueRecorder]'s logged in user in sync.
 */
@SingleIn(AppScope::class)
class FileBackedAuthenticator @Inject constructor(
  private val accountService: PersistentAccountService,
  private val accountStatusService: PersistentAccountStatusService,
  private val analytics: Analytics,
  private val snapLogger: OhSnapLogger,
  private val logoutService: LogoutService,
  private val corruptQueueRecorder: CorruptQueueRecorder
) : LegacyAuthenticator {

  /**
   * Null until load() runs. As a BehaviorRelay, it replays the latest status to each new
   * subscriber.
   */
  private var loggedInStatusRelay: BehaviorRelay<LoggedInStatus>? = null
  /**
   * Fires as each remote logout begins, for observers of onLoggingOut().
   */
  private val onLoggingOut = PublishRelay.create<Unit>()
  /**
   * Feeds the logout pipeline set up in onEnterScope. A PublishRelay has no replay, so values
   * accepted before that subscription are lost.
   */
  private val logoutRelay = PublishRelay.create<LogOutData>()

  /**
   * Needs both a non-blank token and a user in the stored status. A token alone is not enough.
   */
  override fun isLoggedIn(): Boolean = !sessionIdPII.isNullOrBlank() && getUser() != null

  private fun getUser(): User? {
    return accountStatusService.status.user
  }

  override fun onEnterScope(scope: MortarScope) {
    // Every status response refreshes the analytics and CorruptQueueRecorder users until the scope
    // exits.
    scope.disposeOnExit(accountStatusService.accountStatusResponse().subscribe(::onStatusResponse))

    scope.disposeOnExit(
      logoutRelay
        .flatMapSingle { (sessionId, reason) ->
          onLoggingOut.accept(Unit)

          val logoutResponse: Single<StandardReceiver.SuccessOrFailure<SimpleResponse>> =
            logoutService.logOut(
              AuthorizationHeaders.authorizationHeaderValueFrom(sessionId), ""
            )
              .successOrFailure()
              .doOnSuccess { Timber.d("Remote Logout finished") }

          logOutLocally(reason)

          return@flatMapSingle logoutResponse
        }
        .subscribe { Timber.d("Remote logOut call finished") }
    )
  }

  override fun onLoggingOut(): Observable<Unit> = onLoggingOut

  override val sessionIdPII: String?
    get() = accountService.sessionToken

  private fun load() {
    // A second call throws IllegalStateException. loggedInStatus() only calls load() while the
    // relay is null.
    check(loggedInStatusRelay == null) { "load() should only be called once per process." }
    loggedInStatusRelay = BehaviorRelay.create()

    // Load persisted state
    accountService.init()
    accountStatusService.init()

    val sessionToken = sessionIdPII
    // A stored token means a restored session, so the stored status updates the users and is
    // emitted as LoggedIn.
    if (!sessionToken.isNullOrBlank()) {
      val status = accountStatusService.status
      onStatusResponse(status)
      loggedInStatusRelay!!.accept(LoggedIn(sessionToken, status))
    } else {
      loggedInStatusRelay!!.accept(LoggedOut)
    }
  }

  override fun loggedInStatus(): Observable<LoggedInStatus> {
    if (loggedInStatusRelay == null) load()
    return loggedInStatusRelay!!
  }

  override fun loggedIn(
    sessionToken: String,
    status: AccountStatusResponse
  ) {
    // Throws if the caller is not on the main thread.
    AndroidMainThreadEnforcer.checkMainThread()
    accountService.onLoginResponseReceived(sessionToken, status)
    onLoginResponse(sessionToken, status)
  }

  /**
   * This does everything but trigger a logout from the server.
   */
  private fun logOutLocally(reason: LogOutReason) {
    // Read before the caches are cleared. It feeds the "had user" parameter, which is "true" only
    // when the stored user has an id.
    val user = getUser()
    analytics.log(
      EVENT_LOG_OUT,
      PARAM_REASON, reason.analyticsName,
      "$PARAM_HAD_USER", (null != user?.id).toString()
    )
    snapLogger.log(OhSnapLogger.EventType.LOG_OUT, "logged out due to " + reason.analyticsName)
    accountService.clearCache(reason.toClearCacheReason())
    analytics.clearUser()
    corruptQueueRecorder.setLoggedInUser(null)
    // Needs load() to have run, because the relay is dereferenced with !!.
    loggedInStatusRelay!!.accept(LoggedOut)
  }

  override fun logOut(reason: LogOutReason) {
    val sessionId = sessionIdPII
    // With no token there is nothing to send to the server. Only local state is cleared, and
    // onLoggingOut does not fire.
    if (sessionId.isNullOrBlank()) {
      // Odd. We don't have a sessionId, so just clear everything.
      logOutLocally(reason)
    } else {
      logoutRelay.accept(LogOutData(sessionId, reason))
    }
  }

  private fun onLoginResponse(
    sessionToken: String,
    loginResponse: AccountStatusResponse
  ) {
    onStatusResponse(loginResponse)
    loggedInStatusRelay!!.accept(LoggedIn(sessionToken, loginResponse))
    accountStatusService.onLoggedIn()
  }

  private fun onStatusResponse(response: AccountStatusResponse) {
    val user = response.user
    if (null == user) {
      // A response without a user is allowed only when success is false or null. A successful
      // response without a user throws IllegalStateException.
      check(response.success != true) {
        "AccountStatusResponse should not be successful without a user: $response"
      }
      return
    }
    // The country is the country code's enum name, or null when UserUtils finds none.
    analytics.setUser(user.token, user.merchant_token, getCountryAsString(user))
    corruptQueueRecorder.setLoggedInUser(user.id)
  }

  private fun getCountryAsString(user: User): String? {
    val countryCode = UserUtils.getCountryCodeOrNull(user)
    return countryCode?.name
  }

  private fun LogOutReason.toClearCacheReason(): ClearCacheReason {
    // Only a switch to a device code session carries data, its device code, into cache clearing.
    // Every other reason maps to Default. The when has no else, so a new LogOutReason subtype must
    // be mapped here.
    return when (this) {
      is LogOutReason.SwitchToDeviceCodeSession -> ClearCacheReason.SwitchToDeviceCodeSession(this.deviceCode)
      is LogOutReason.Normal, is LogOutReason.UserPasswordIncorrect,
      is LogOutReason.SessionExpired, is LogOutReason.Legacy -> ClearCacheReason.Default
    }
  }

  override fun onExitScope() {
  }

  /**
   * Holds the session id captured at the time logOut was called, together with the reason, for the
   * remote call.
   */
  internal data class LogOutData(
    val sessionId: String,
    val reason: LogOutReason
  )

  companion object {
    /**
     * Analytics event name and parameter keys that logOutLocally logs.
     */
    const val EVENT_LOG_OUT = "Log out"
    const val PARAM_REASON = "reason"
    const val PARAM_HAD_USER = "had user"
  }
}
