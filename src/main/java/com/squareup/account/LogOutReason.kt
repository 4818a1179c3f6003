package com.squareup.account

/**
 * A reason for logging out.
 */
sealed class LogOutReason(val analyticsName: String) {
  /** Normal logout. */
  object Normal : LogOutReason("Normal logout")

  /** Logout because the user's password was incorrect. */
  object UserPasswordIncorrect : LogOutReason("user/pass incorrect")

  /**
   * Non-user logout event caused by a session expiration.
   */
  data class SessionExpired(val scopeName: String) : LogOutReason("$scopeName afterSessionExpired")

  /**
   * Logout caused by switching to a device code session.
   */
  data class SwitchToDeviceCodeSession(val deviceCode: String) : LogOutReason("Switch session")

  /** Logout reason passed on directly. */
  data class Legacy(val reason: String) : LogOutReason(reason)
}
