/*
 * Defines one singleton analytics event for each secure touch flow step or button. Each event has
 * a READER or ACTION type and the text that is logged as its value.
 */
package com.squareup.securetouch

import com.squareup.securetouch.SecureTouchAnalyticsEventType.ACTION
import com.squareup.securetouch.SecureTouchAnalyticsEventType.READER

// The events SecureTouchAnalyticsLogger logs besides StartFlow, named as StartFlow names its own.

object FinishFlow : SecureTouchAnalyticsLogEvent(READER, eventValue = "Finish secure touch flow")

object StartAccessibilityFlow :
    SecureTouchAnalyticsLogEvent(READER, eventValue = "Start secure touch accessibility flow")

object FinishAccessibilityFlow :
    SecureTouchAnalyticsLogEvent(READER, eventValue = "Finish secure touch accessibility flow")

/**
 * ACTION events record taps on buttons, while the READER events above record a flow starting or
 * finishing.
 */
object CancelButton : SecureTouchAnalyticsLogEvent(ACTION, eventValue = "Cancel button")

object DoneButton : SecureTouchAnalyticsLogEvent(ACTION, eventValue = "Done button")

object BackButton : SecureTouchAnalyticsLogEvent(ACTION, eventValue = "Back button")

object AccessibilityButton : SecureTouchAnalyticsLogEvent(ACTION, eventValue = "Accessibility button")
