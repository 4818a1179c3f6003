/*
 * Turns the store's per-placement message stream into MessagesRepository results. It emits one
 * result for each item the store emits.
 */
package com.squareup.communications

import com.squareup.communications.service.RemoteMessagesStore
import com.squareup.receiving.StandardReceiver
import io.reactivex.Observable
import javax.inject.Inject

class RealMessagesRepository @Inject constructor(
  private val remoteMessagesStore: RemoteMessagesStore
) : MessagesRepository {
  override fun messages(placementId: String): Observable<MessagesRepository.Result> {
    return remoteMessagesStore.messages(placementId)
        .map {
          // Any item that is not HandleSuccess falls into else and becomes a Failure, using its
          // toString() as the error text.
          when (it) {
            is StandardReceiver.SuccessOrFailure.HandleSuccess ->
              MessagesRepository.Result.Success(it.response)
            else ->
              MessagesRepository.Result.Failure(it.toString())
          }
        }
  }
}
