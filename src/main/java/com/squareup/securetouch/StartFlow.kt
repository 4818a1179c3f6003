/*
 * Reader analytics event marking the start of a secure touch flow, with its attempt number.
 */
package com.squareup.securetouch

data class StartFlow(val attempt: Int) : SecureTouchAnalyticsLogEvent(
    eventType = SecureTouchAnalyticsEventType.READER,
    eventValue = "Start secure touch flow",
    attemptNumber = attempt
)
