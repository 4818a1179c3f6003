/*
 * Exposes login state as a stream whose values are either logged in, carrying a token and account
 * status response, or logged out; implementers supply only the stream.
 */
package com.squareup.account

import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.util.rx2.Rx2BlockingSupport
import io.reactivex.Observable

interface LoggedInStatusProvider {
  fun lastLoggedInStatus(): LoggedInStatus {
    return Rx2BlockingSupport.getValueOrThrow(loggedInStatus())
  }

  fun loggedInStatus(): Observable<LoggedInStatus>

  sealed class LoggedInStatus {
    data class LoggedIn(
      val authToken: String,
      val response: AccountStatusResponse
    ) : LoggedInStatus() {
      override val isLoggedIn: Boolean = true
    }

    object LoggedOut : LoggedInStatus() {
      override val isLoggedIn: Boolean = false
    }

    // Each subclass fixes this as a constant, so callers can test login without matching on the
    // type.
    abstract val isLoggedIn: Boolean
  }
}
