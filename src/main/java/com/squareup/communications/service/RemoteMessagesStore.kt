/*
 * Contract for a stream of remote message lists per placement, each reporting success or failure.
 */
package com.squareup.communications.service

import com.squareup.communications.Message
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import io.reactivex.Observable

interface RemoteMessagesStore {

  fun messages(placementId: String): Observable<SuccessOrFailure<List<Message>>>
}
