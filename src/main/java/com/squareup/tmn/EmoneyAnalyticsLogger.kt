package com.squareup.tmn

import com.squareup.analytics.Analytics
import com.squareup.eventstream.v1.EventStreamEvent
import com.squareup.util.DateTimeFactory
import javax.inject.Inject

/**
 * Collects Emoney analytics events to later be sent by [sendEvents]. Doesn't require a
 * timestamp on [addEvent], and adds the current time to the events.
 */
class EmoneyAnalyticsLogger @Inject constructor(
  private val analytics: Analytics
) {
  private val dateTimeFactory = DateTimeFactory()
  /**
   * Events accumulate here until sendEvents is called.
   */
  private val events = ArrayList<EventStreamEvent>()

  fun addEvent(event: EventStreamEvent) {
    // Any timestamp already on the event is overwritten with the time it is added.
    event.overrideTimestamp = dateTimeFactory.forMillis(System.currentTimeMillis())
    events.add(event)
  }

  fun sendEvents() {
    for (event in events) {
      analytics.logEvent(event)
    }
    // Clearing after logging means each event is sent at most once.
    events.clear()
  }
}
