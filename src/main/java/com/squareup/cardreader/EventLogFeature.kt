package com.squareup.cardreader

/** The native event log feature's callback: one entry of the firmware's log. */
interface EventLogFeature {
  fun onEventLogReceived(
    timestamp: Long,
    event: Int,
    sourceCode: Int,
    message: String
  )
}
