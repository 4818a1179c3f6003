/*
 * Turns each sync event into a fresh fetch of message units for one placement, maps the server's
 * units to Message values, and wraps the outcome as success or failure.
 */
package com.squareup.communications.service

import com.squareup.communications.Message
import com.squareup.communications.service.sync.MessagesSyncNotifier
import com.squareup.communications.utils.toMessage
import com.squareup.protos.messageservice.service.GetMessageUnitsRequest
import com.squareup.protos.messageservice.service.MessageUnit
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

class RealRemoteMessagesStore @Inject constructor(
  private val service: CommunicationsService,
  notifier: MessagesSyncNotifier
) : RemoteMessagesStore {

  /**
   * Source of fetch triggers; each emission, including the initial manual one, starts a new
   * request.
   */
  private val syncEvents = notifier.events()

  override fun messages(
    placementId: String
  ): Observable<SuccessOrFailure<List<Message>>> = syncEvents
    .switchMapSingle {
      requestMessages(placementId)
    }

  private fun requestMessages(
    placementId: String
  ): Single<SuccessOrFailure<List<Message>>> {
    val request = GetMessageUnitsRequest.Builder()
      .placement_id(placementId)
      .limit(MESSAGE_LIMIT)
      .build()

    return service.getMessageUnits(request)
      .successOrFailure()
      .map { result ->
        result.map { response ->
          response.message_units.map(MessageUnit::toMessage)
        }
      }
  }

  companion object {
    private const val MESSAGE_LIMIT = 100
  }
}
