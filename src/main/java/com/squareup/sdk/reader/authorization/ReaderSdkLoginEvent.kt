package com.squareup.sdk.reader.authorization

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent
import com.squareup.util.Clock

/**
 * Logged when ReaderSdkAuthenticator.login starts an attempt (or refuses one already running).
 * The field names are the keys of the logged raw data.
 */
class ReaderSdkLoginEvent(
  clock: Clock,
  authorizationSequenceUuid: String?,
  clientId: String,
  requestStartTime: Long
) : EventStreamEvent(EventStream.Name.ACTION, "Reader SDK: Authorize") {
  val authorization_sequence_uuid: String? = authorizationSequenceUuid
  val client_id: String = clientId
  /** Uptime milliseconds since the attempt this event belongs to started. */
  val elapsed_millis: Long = clock.uptimeMillis - requestStartTime
}
