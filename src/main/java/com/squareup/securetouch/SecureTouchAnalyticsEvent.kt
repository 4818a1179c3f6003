/*
 * Holds one analytics record for the catalog passed to AppEvent; the logger fills the session
 * fields, then copyWith takes the per-event fields from a SecureTouchAnalyticsLogEvent.
 */
package com.squareup.securetouch

import com.squareup.eventstream.v2.AppEvent

/**
 * Data class to define the log event.
 */
data class SecureTouchAnalyticsEvent(
  val squid_secure_touch_events_attempt_number: Int = 0,
  val squid_secure_touch_events_event_type: String,
  val squid_secure_touch_events_event_value: String? = null,
  val squid_secure_touch_events_message: String? = null,
  val squid_secure_touch_events_seller_locale: String,
  val squid_secure_touch_events_session_id: String,
  val squid_secure_touch_events_version: Int
) : AppEvent(CATALOG) {

  /**
   * Keeps locale, session id and version; attempt number, type, value and message all come from
   * the log event.
   */
  fun copyWith(baseLogEvent: SecureTouchAnalyticsLogEvent): SecureTouchAnalyticsEvent {
    return copy(
        squid_secure_touch_events_attempt_number = baseLogEvent.attemptNumber,
        squid_secure_touch_events_event_type = baseLogEvent.eventType.toString(),
        squid_secure_touch_events_event_value = baseLogEvent.eventValue,
        squid_secure_touch_events_message = baseLogEvent.eventMessage
    )
  }

  companion object {
    private const val CATALOG = "squid_secure_touch_events"
  }
}
