package com.squareup.accountstatus

import com.squareup.receiving.StandardReceiver
import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.account.protos.PreferencesRequest
import com.squareup.util.Optional
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Provides access to the account status.
 */
interface AccountStatusProvider {
  /**
   * Emits the most recent account status, wrapped in an [Optional].
   */
  fun latest(): Observable<Optional<AccountStatusResponse>>

  /**
   * Fetches the account status without a token.
   */
  fun fetch(): Single<StandardReceiver.SuccessOrFailure<AccountStatusResponse>> = fetch(null)

  /**
   * Fetches the account status and emits the result in a [Single], as a
   * [StandardReceiver.SuccessOrFailure].
   */
  fun fetch(token: String? = null): Single<StandardReceiver.SuccessOrFailure<AccountStatusResponse>>

  /**
   * Updates the given preferences on the account status, if needed.
   */
  fun maybeUpdatePreferences(preferencesRequest: PreferencesRequest)
}
