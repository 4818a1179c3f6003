package com.squareup.securetouch

/**
 * Logged as a reader event, with attempt forwarded unchanged to the base event.
 */
data class StartFlow(val attempt: Int) : SecureTouchAnalyticsLogEvent(
    type = SecureTouchAnalyticsEventType.READER,
    name = "Start secure touch flow",
    attempt = attempt
)
