/*
 * One timing point for a transaction, holding both milliseconds and nanoseconds, posted to the
 * TIMING event stream.
 */
package com.squareup.tmn

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

internal data class TmnIndividualEvent(
  val what: What,
  val phase: Phase,
  val transactionId: String,
  val timestampMillis: Long,
  val timestampNanos: Long
) : EventStreamEvent(EventStream.Name.TIMING, "EMoney: Timing Event")
