/*
 * Builds a displayable FailureMessage from a ShowFailure, taking the title and body either from
 * the failed response, through a caller-supplied parser, or from fallback strings of a
 * RequestMessages built with the default title resource. get chooses the case from the wrapped
 * received response, and messageFromResponse fills in any part the parser leaves null. Every
 * branch copies the failure's retryable flag unchanged.
 */
package com.squareup.receiving

import androidx.annotation.StringRes
import com.squareup.request.RequestMessages
import com.squareup.util.Res
import javax.inject.Inject

class FailureMessageFactory @Inject constructor(
  private val res: Res,
) {
  fun <T : Any> get(
    failure: StandardReceiver.SuccessOrFailure.ShowFailure<T>,
    @StringRes defaultTitle: Int,
    parser: (T) -> FailureMessage.Parts
  ): FailureMessage {
    val messages = RequestMessages(res, defaultTitle)
    // Accepted and SessionExpired are not treated as failures here, so reaching either one throws
    // instead of producing a message.
    return when (val received = failure.received) {
      is ReceivedResponse.Error.SessionExpired,
      is ReceivedResponse.Okay.Accepted ->
        throw AssertionError("ShowFailure cannot wrap Accepted or SessionExpired")

      is ReceivedResponse.Okay.Rejected ->
        messageFromResponse(
          failure.retryable, received.response, messages, parser
        )

      ReceivedResponse.Error.NetworkError -> FailureMessage(
        messages.networkErrorTitle,
        messages.networkErrorMessage,
        failure.retryable
      )

      is ReceivedResponse.Error.ServerError -> FailureMessage(
        messages.serverErrorTitle,
        messages.serverErrorMessage,
        failure.retryable
      )

      is ReceivedResponse.Error.ClientError -> received.response?.let {
        // A ClientError without a response falls back to the default failure title with the server
        // error body.
        messageFromResponse(
          failure.retryable, it, messages, parser
        )
      } ?: FailureMessage(
        messages.defaultFailureTitle,
        messages.serverErrorMessage,
        failure.retryable
      )
    }
  }

  private fun <T : Any> messageFromResponse(
    retryable: Boolean,
    response: T,
    messages: RequestMessages,
    parser: (T) -> FailureMessage.Parts
  ): FailureMessage = parser(response).let { parts ->
    FailureMessage(
      parts.title ?: messages.defaultFailureTitle,
      parts.body ?: messages.serverErrorMessage,
      retryable
    )
  }
}
