/*
 * Builds failure message parts from a forgot-password response, passing the response's title and
 * message to the parts in that order.
 */
package com.squareup.ui.login

import com.squareup.receiving.FailureMessage
import com.squareup.server.account.ForgotPasswordResponse

private object ForgotPasswordResponseToParts : (ForgotPasswordResponse) -> FailureMessage.Parts {
  override fun invoke(response: ForgotPasswordResponse) =
    FailureMessage.Parts(response.title, response.message)
}
