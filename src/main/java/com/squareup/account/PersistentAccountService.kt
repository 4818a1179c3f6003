/*
 * Wraps the account network service and keeps three stores in step: the login response cache, the
 * account status delegate and single sign-on's session token. init links the cache to the
 * delegate. A login response either fills all three stores or, on failure, clears them, and
 * clearCache empties all three, passing single sign-on a reason mapped from the cache reason.
 * Network calls return a success-or-failure result rather than raw responses.
 */
package com.squareup.account

import com.squareup.account.accountservice.AppAccountCache
import com.squareup.account.accountservice.ClearCacheReason
import com.squareup.accountstatus.PersistentAccountStatusService
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.receiving.StandardReceiver
import com.squareup.server.ErrorLoggingCallback
import com.squareup.server.SimpleResponse
import com.squareup.server.account.AccountService
import com.squareup.server.account.CreateBody
import com.squareup.server.account.CreateResponse
import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.singlesignon.ClearSessionReason
import com.squareup.singlesignon.SingleSignOn
import dagger.Lazy
import io.reactivex.Single
import javax.inject.Inject

/**
 * Just like an [AccountService], but also handles the accompanying response parsing.
 */
@SingleIn(AppScope::class)
class PersistentAccountService @Inject constructor(
  private val service: Lazy<AccountService>,
  private val cache: LogInResponseCache,
  private val delegate: PersistentAccountStatusService,
  private val singleSignOn: SingleSignOn
) : AppAccountCache {
  val sessionToken: String
    get() = cache.sessionToken

  fun init() {
    cache.init(delegate)
  }

  /**
   * The service is resolved lazily, and the result is mapped so the wrapped create response gets
   * populateDefaultValue applied.
   */
  fun create(request: CreateBody): Single<StandardReceiver.SuccessOrFailure<CreateResponse>> {
    return service.get()
      .create(request)
      .successOrFailure()
      .map { it.map { response -> response.populateDefaultValue() } }
  }

  fun reportOutOfBandReader(postHack: String): Single<StandardReceiver.SuccessOrFailure<SimpleResponse>> {
    return service.get()
      .reportOutOfBandReader(postHack)
      .successOrFailure()
  }

  fun refreshAfterProfileUpdate() {
    delegate.status(ErrorLoggingCallback("Profile Updated"))
  }

  override fun clearCache(reason: ClearCacheReason) {
    cache.clearCache()
    delegate.clearCache()
    singleSignOn.clearSessionToken(reason.toClearSessionReason())
  }

  /**
   * Only a device-code switch carries data onward, namely its device code; the default reason maps
   * to a plain cache clear.
   */
  private fun ClearCacheReason.toClearSessionReason(): ClearSessionReason =
    when (this) {
      is ClearCacheReason.SwitchToDeviceCodeSession -> ClearSessionReason.SwitchToDeviceCodeSession(deviceCode)
      is ClearCacheReason.Default -> ClearSessionReason.ClearCache
    }

  fun onLoginResponseReceived(
    sessionToken: String,
    response: AccountStatusResponse
  ) {
    // A null success counts as failure, so only an explicit true stores the token; anything else
    // clears every store.
    if (response.success != true) {
      clearCache()
      return
    }
    // The cache and single sign-on receive the token before the delegate is handed the response.
    cache.replaceCache(sessionToken)
    singleSignOn.sessionToken = sessionToken
    delegate.onLoginResponseReceived(response)
  }
}
