/*
 * Declares a store for a session token that can be cleared for a given reason and that can log
 * events. NoSingleSignOn always reads an empty token, reports none present, and ignores writes,
 * clears and logs.
 */
package com.squareup.singlesignon

interface SingleSignOn {

  var sessionToken: String

  /**
   * Passes ClearCache explicitly, so callers that give no reason still get the cache-clearing
   * case.
   */
  fun clearSessionToken() = clearSessionToken(ClearSessionReason.ClearCache)

  fun clearSessionToken(
    reason: ClearSessionReason = ClearSessionReason.ClearCache
  )

  fun hasSessionToken(): Boolean

  fun logEvent(message: String)

  object NoSingleSignOn : SingleSignOn {
    override var sessionToken: String
      get() = ""
      set(value) {
      }

    override fun clearSessionToken(
      reason: ClearSessionReason
    ) { }

    override fun hasSessionToken(): Boolean {
      return false
    }

    override fun logEvent(message: String) { }
  }
}
