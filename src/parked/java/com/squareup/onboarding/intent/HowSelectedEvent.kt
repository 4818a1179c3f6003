/*
 * Event-stream action recording the selected payment type by the HowOptions constant's name.
 */
package com.squareup.onboarding.intent

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent
import java.util.Locale

class HowSelectedEvent(how: HowOptions) : EventStreamEvent(
    EventStream.Name.ACTION, "Product Intent Payment Type Selected",
) {
  /**
   * Locale.US keeps lowercasing stable whatever the device locale is.
   */
  val selection: String = how.name.lowercase(Locale.US)
}
