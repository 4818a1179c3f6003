/*
 * Reports user engagement with a message to CommunicationsService. It turns a request token and a
 * Resolution into a TrackEngagementRequest, then reduces the response to Success or Failure.
 */
package com.squareup.communications

import com.squareup.communications.service.CommunicationsService
import com.squareup.protos.messageservice.service.Action
import com.squareup.protos.messageservice.service.TrackEngagementRequest
import com.squareup.receiving.StandardReceiver
import io.reactivex.Single
import javax.inject.Inject

class RealMessageResolver @Inject constructor(
  private val communicationsService: CommunicationsService
) : MessageResolver {
  /**
   * The chosen resolution becomes the request's action, and successOrFailure() sorts the service
   * response before the mapping step.
   */
  override fun resolve(requestToken: String, resolution: MessageResolver.Resolution): Single<MessageResolver.Result> =
    TrackEngagementRequest.Builder()
      .request_token(requestToken)
      .action(resolution.toAction())
      .build()
      .let { communicationsService.trackEngagement(it) }
      .successOrFailure()
      .map {
        // A failure's toString() becomes its error text, so callers get a description rather than
        // a structured error.
        when (it) {
          is StandardReceiver.SuccessOrFailure.HandleSuccess ->
            MessageResolver.Result.Success
          is StandardReceiver.SuccessOrFailure.ShowFailure ->
            MessageResolver.Result.Failure(it.toString())
        }
      }

  /**
   * The when covers every subclass of the sealed Resolution with no else branch, so adding a new
   * Resolution stops compiling until it is mapped here.
   */
  private fun MessageResolver.Resolution.toAction(): Action {
    return when (this) {
      MessageResolver.Resolution.Viewed -> Action.VIEW
      MessageResolver.Resolution.Clicked -> Action.CLICK
      MessageResolver.Resolution.Dismissed -> Action.DISMISS
    }
  }
}
