/*
 * Builds a ForgotPasswordFailed screen from the failure message's title and body. It pushes that
 * screen onto the given state's screen stack and returns the result.
 */
package com.squareup.ui.login

import com.squareup.receiving.FailureMessage

private class ForgotPasswordFailedScreen(
  private val failureMessage: FailureMessage
) : (AuthenticatorState) -> AuthenticatorState {
  override fun invoke(state: AuthenticatorState): AuthenticatorState =
    state.pushScreen(
        AuthenticatorScreen.ForgotPasswordFailed(
            title = failureMessage.title,
            body = failureMessage.body
        )
    )
}
