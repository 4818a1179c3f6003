/*
 * Turns SecureTouch flow steps and key presses into analytics records. Each public method picks a
 * SecureTouchAnalyticsLogEvent, and logEvent wraps it with the country code, session token and
 * version fixed at construction. Factory supplies those values, using the account's country code
 * or a placeholder, and version 2.
 */
package com.squareup.securetouch

import com.squareup.analytics.Analytics
import com.squareup.settings.server.AccountStatusSettings
import java.util.UUID
import javax.inject.Inject

/**
 * Handle logging SecureTouch events to EventStream.
 */
class SecureTouchAnalyticsLogger(
  private val analytics: Analytics,
  private val countryCode: String,
  private val sessionToken: String,
  private val versionNumber: Int
) {

  fun logStart(pinEntryState: SecureTouchPinEntryState) {
    // Maps the pin entry state to an attempt number; for example, PinRetry gives 2.
    val attemptNumber = when (pinEntryState) {
      PinFirstTry -> 1
      PinRetry -> 2
      PinLastTry -> 3
    }
    logEvent(StartFlow(attemptNumber))
  }

  fun logAccessibilityStart() {
    logEvent(StartAccessibilityFlow)
  }

  fun logAccessibilityFinish() {
    logEvent(FinishAccessibilityFlow)
  }

  fun logFinish() {
    logEvent(FinishFlow)
  }

  fun logKeyPressEvent(keyPressEvent: SecureTouchKeyPressEvent) {
    // Only cancel, done, delete and accessibility presses are logged; clear, digit, center and
    // invalid actions map to null and are dropped.
    val logEvent = when (keyPressEvent) {
      is SecureTouchUserCancelled -> CancelButton
      SecureTouchUserDone -> DoneButton
      KeypadClearPressed -> null
      KeypadDeletePressed -> BackButton
      KeypadAccessibilityPressed -> AccessibilityButton
      is AccessibilityKeypadCenter -> null
      KeypadDigitPressed -> null
      is KeypadInvalidAction -> null
    }
    logEvent?.let { logEvent(it) }
  }

  private fun logEvent(event: SecureTouchAnalyticsLogEvent) {
    // Session fields are set here once; copyWith then fills in the event's own fields.
    analytics.logEvent(
        SecureTouchAnalyticsEvent(
            squid_secure_touch_events_event_type = event.eventType.toString(),
            squid_secure_touch_events_seller_locale = countryCode,
            squid_secure_touch_events_session_id = sessionToken,
            squid_secure_touch_events_version = versionNumber
        ).copyWith(event))
  }

  class Factory @Inject constructor(private val analytics: Analytics, private val accountStatusSettings: AccountStatusSettings) {
    /**
     * Each call without a token gets a fresh random UUID as its session id.
     */
    fun create(sessionToken: String = UUID.randomUUID().toString()): SecureTouchAnalyticsLogger {
      return SecureTouchAnalyticsLogger(
          analytics = analytics,
          countryCode = accountStatusSettings.userSettings.locale?.country_code ?: NO_STRING,
          sessionToken = sessionToken,
          versionNumber = 2
      )
    }
  }

  companion object {
    private const val NO_STRING = "<unknown>"
  }
}
