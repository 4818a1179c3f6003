/*
 * Groups the durations, request counts and BLE link settings measured for one transaction into a
 * single event that is sent on the TIMING stream under a fixed event name.
 */
package com.squareup.tmn

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

data class TmnTimingsEvent(
  val totalServerMilliseconds: Long,
  val totalServerRequestCount: Int,
  val totalBLEWriteTimeMilliseconds: Long,
  val tapToBeepMilliseconds: Long,
  val tapToBeepInferredClientMilliseconds: Long,
  val tapToBeepServerMilliseconds: Long,
  val tapToBeepServerRequestCount: Int,
  val tapToBeepBLEWriteMilliseconds: Long,

  val connectionIntervalMilliseconds: Int,
  val MTU: Int,
  val tapToBeepPosBleStackTimeMilliseconds: Long,
  val tapToBeepLcrTimeMilliseconds: Long,
  val transactionId: String,
  val tapToBeepBLEReadTimeMilliseconds: Long,
  val tapToBeepBLEReadMaxMilliseconds: Long,
  val connectionNetworkType: String?
) : EventStreamEvent(
  EventStream.Name.TIMING,
  "EMoney: Transaction Timings"
) {
  /**
   * A body property, so it stays out of equals, hashCode, copy and toString, and every instance
   * reports 3.
   */
  val schemaVersion = 3
}
