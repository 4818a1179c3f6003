package com.squareup.account

import com.squareup.server.account.protos.AccountStatusResponse
import io.reactivex.Observable
import shadow.mortar.Scoped

/**
 * Session access, login and logout for the signed-in user.
 */
interface LegacyAuthenticator : SessionIdPIIProvider, LoggedInStatusProvider, Scoped {

  /**
   * Emits a value every time the user is about to be logged out from the server by [logOut].
   */
  fun onLoggingOut(): Observable<Unit>

  /** Log out the currently logged in user. */
  fun logOut(reason: LogOutReason = LogOutReason.Normal)

  /** Calls [logOut] with [LogOutReason.Normal]. */
  fun logOut() {
    // Interface methods can't rely on default arguments from Java callers, so this overload
    // supplies Normal explicitly.
    logOut(LogOutReason.Normal)
  }

  /**
   * Logged in means both a session and a user are present.
   */
  fun isLoggedIn(): Boolean

  /** We have a session now and also have an AccountStatusResponse, do all the things. */
  fun loggedIn(
    sessionToken: String,
    status: AccountStatusResponse
  )
}
