package com.squareup.sdk.reader.authorization

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent
import com.squareup.util.Clock

/**
 * Logged when an authorization attempt ends with a logged-in account, under the attempt's
 * sequence UUID.
 */
class ReaderSdkLoginSuccessEvent(
  clock: Clock,
  authorizationSequenceUuid: String?,
  clientId: String,
  requestStartTime: Long
) : EventStreamEvent(EventStream.Name.ACTION, "Reader SDK: Authorize Success") {
  val authorization_sequence_uuid: String? = authorizationSequenceUuid
  val client_id: String = clientId
  /** Uptime milliseconds the attempt took. */
  val elapsed_millis: Long = clock.uptimeMillis - requestStartTime
}
