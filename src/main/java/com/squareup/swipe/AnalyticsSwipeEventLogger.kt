/*
 * Sends each reader carrier-detect event to analytics under one fixed event name.
 */
package com.squareup.swipe

import com.squareup.analytics.Analytics
import com.squareup.logging.SwipeEventLogger
import com.squareup.protos.logging.events.swipe_experience.ReaderCarrierDetectEvent
import javax.inject.Inject

/** Reports each carrier-detect event of the swipe decoder to analytics. */
class AnalyticsSwipeEventLogger @Inject constructor(
  private val analytics: Analytics
) : SwipeEventLogger {
  override fun logReaderCarrierDetectEvent(event: ReaderCarrierDetectEvent) {
    // The whole event goes out as its toString text, the value of the single "event" parameter.
    analytics.log(EVENT_READER_CARRIER_DETECT, PARAM_EVENT, event.toString())
  }

  companion object {
    const val EVENT_READER_CARRIER_DETECT = "Reader Carrier Detect"
    const val PARAM_EVENT = "event"
  }
}
