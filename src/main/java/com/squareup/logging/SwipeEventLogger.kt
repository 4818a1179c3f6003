package com.squareup.logging

import com.squareup.protos.logging.events.swipe_experience.ReaderCarrierDetectEvent

/** Takes the carrier-detect events the swipe decoder makes. */
interface SwipeEventLogger {
  fun logReaderCarrierDetectEvent(event: ReaderCarrierDetectEvent)
}
