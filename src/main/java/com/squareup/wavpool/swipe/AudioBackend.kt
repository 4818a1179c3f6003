/*
 * Callbacks an audio backend implements to send samples to a reader, stop sending, and report
 * carrier, timeout and comms-rate events.
 */
package com.squareup.wavpool.swipe

import com.squareup.squarewave.gum.EventData

interface AudioBackend {
  fun sendToReader(
    loop: Boolean,
    samples: ShortArray
  )

  fun stopSendingToReader()

  fun onCarrierDetectEvent(eventData: EventData)

  fun onConnectionTimeout()

  fun onCommsRateUpdated(
    inCommsRate: Int,
    inCommsRateValue: String,
    outCommsRate: Int,
    outCommsRateValue: String
  )
}
