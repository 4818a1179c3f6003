package com.squareup.securetouch

/**
 * Secure touch log event.
 */
sealed class SecureTouchAnalyticsLogEvent(
  val eventType: SecureTouchAnalyticsEventType,
  val eventValue: String? = null,
  val eventMessage: String? = null,
  val attemptNumber: Int = 0
)
