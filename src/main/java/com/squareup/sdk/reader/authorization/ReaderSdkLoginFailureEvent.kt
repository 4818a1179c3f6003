package com.squareup.sdk.reader.authorization

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent
import com.squareup.util.Clock

/**
 * Logged when an authorization attempt fails, before the authorize callbacks are told, with the
 * name of the [AuthorizeErrorResult] it failed with.
 */
class ReaderSdkLoginFailureEvent(
  clock: Clock,
  authorizationSequenceUuid: String?,
  clientId: String,
  errorCategory: AuthorizeErrorResult,
  requestStartTime: Long
) : EventStreamEvent(EventStream.Name.ACTION, "Reader SDK: Authorize Failure") {
  val authorization_sequence_uuid: String? = authorizationSequenceUuid
  val client_id: String = clientId
  val error_category: String = errorCategory.name
  /** Uptime milliseconds the attempt took. */
  val elapsed_millis: Long = clock.uptimeMillis - requestStartTime
}
