/*
 * Outcome of an authentication call: a typed success response, or a failure carrying either a
 * server alert or local warning text.
 */
package com.squareup.ui.login

import com.squareup.protos.multipass.mobile.Alert

sealed class AuthenticationCallResult<out T> {
  data class Success<T>(val response: T) : AuthenticationCallResult<T>()

  /**
   * Failure extends the Nothing-typed base, so through the covariant T any Failure fits any
   * AuthenticationCallResult<T>.
   */
  sealed class Failure : AuthenticationCallResult<Nothing>() {
    data class FailureWithAlert(val alert: Alert) : Failure()
    data class FailureWithWarning(val warning: AuthenticatorScreen.ShowWarning.WarningText) : Failure()
  }
}
