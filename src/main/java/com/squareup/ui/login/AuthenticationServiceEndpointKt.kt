/*
 * Holds helpers for the login flow: a check that units share one merchant, and mappings from
 * receiving-layer responses into AuthenticationCallResult. Accepted and HandleSuccess become
 * Success. Rejected, client-error and session-expired responses pass their body to a
 * caller-supplied parser that builds the Failure. Network and server errors map to fixed warning
 * texts.
 */
@file:JvmName("AuthenticationServiceEndpointKt")

package com.squareup.ui.login

import com.squareup.protos.register.api.Unit
import com.squareup.receiving.ReceivedResponse
import com.squareup.receiving.ReceivedResponse.Error.ClientError
import com.squareup.receiving.ReceivedResponse.Error.NetworkError
import com.squareup.receiving.ReceivedResponse.Error.ServerError
import com.squareup.receiving.ReceivedResponse.Error.SessionExpired
import com.squareup.receiving.ReceivedResponse.Okay.Accepted
import com.squareup.receiving.ReceivedResponse.Okay.Rejected
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import com.squareup.ui.login.AuthenticationCallResult.Failure
import com.squareup.ui.login.AuthenticationCallResult.Success
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning.WarningText.AccountStatusErrorText
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning.WarningText.NetworkErrorText
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning.WarningText.ServerErrorText
import com.squareup.util.Preconditions

/**
 * Compares every unit's merchant_token with the first one's. For tokens [A, A, B] it returns false
 * at the third unit, and a single unit returns true.
 */
fun allSameMerchant(units: List<Unit>): Boolean {
  // Called before units[0] is read, because that read would throw on an empty list.
  Preconditions.nonEmpty(units, "units")
  val merchantToken = units[0].merchant_token
  for (unit in units) {
    if (unit.merchant_token != merchantToken) {
      return false
    }
  }
  return true
}

/**
 * Only Accepted counts as success; every other variant goes to toAuthenticationFailure.
 */
internal fun <T> ReceivedResponse<T>.toAuthenticationCallResult(
  parser: (T) -> Failure
): AuthenticationCallResult<T> = when (val receivedResponse = this) {
  is Accepted -> Success(receivedResponse.response)
  else -> toAuthenticationFailure(receivedResponse, parser)
}

internal fun <T> SuccessOrFailure<T>.toAuthenticationCallResult(
  parser: (T) -> Failure
): AuthenticationCallResult<T> = when (val successOrFailure = this) {
  is HandleSuccess -> Success(successOrFailure.response)
  is ShowFailure -> successOrFailure.received.toAuthenticationCallResult(parser)
}

/**
 * The when is exhaustive over ReceivedResponse, so the Accepted branch is needed to compile.
 * Callers above handle Accepted before reaching here.
 */
private fun <T> toAuthenticationFailure(
  receivedResponse: ReceivedResponse<T>,
  parser: (T) -> Failure
): Failure = when (receivedResponse) {
  is Rejected -> getFailureFromResponse(receivedResponse.response, parser)
  is ClientError -> getFailureFromResponse(receivedResponse.response, parser)
  is SessionExpired -> getFailureFromResponse(receivedResponse.response, parser)
  // Matched by equality rather than type, since NetworkError is a single object.
  NetworkError -> Failure.FailureWithWarning(NetworkErrorText)
  is ServerError -> Failure.FailureWithWarning(ServerErrorText)
  is Accepted -> throw AssertionError("Accepted is not a failure.")
}

// A failure without a response body is reported as an account status error.
private fun <T> getFailureFromResponse(response: T?, parser: (T) -> Failure): Failure = when (response) {
  null -> {
    Failure.FailureWithWarning(AccountStatusErrorText)
  }
  else -> {
    // response is non-null on this branch, as the parser needs.
    parser.invoke(response)
  }
}
