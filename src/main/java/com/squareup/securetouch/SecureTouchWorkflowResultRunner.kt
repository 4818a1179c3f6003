/*
 * Dispatches each SecureTouchResult by type: finishing results are logged and relayed, keypad and
 * touch events go to the card reader, key presses go to analytics, and answers from the
 * accessible-keypad dialog restart Secure Touch on the reader. The shared CurrentSecureTouchMode
 * picks which finish event is logged, and enabling accessibility writes it, so a later finish, and
 * the mode given to the next launch, become accessibility mode.
 */
package com.squareup.securetouch

import com.squareup.securetouch.SecureTouchMode.AccessibilityMode
import com.squareup.securetouch.SecureTouchMode.RegularMode
import javax.inject.Inject

/**
 * Hands the results of the Secure Touch workflow to the [SecureTouchFeature] cardreader, the
 * analytics logger and the [SecureTouchWorkflowResultRelay].
 */
class SecureTouchWorkflowResultRunner @Inject constructor(
  private val cardreader: SecureTouchFeature,
  private val secureTouchWorkflowResultRelay: SecureTouchWorkflowResultRelay,
  private val currentSecureTouchMode: CurrentSecureTouchMode,
  analyticsFactory: SecureTouchAnalyticsLogger.Factory
) {
  /**
   * One logger is created per runner, when it is constructed.
   */
  private val analytics = analyticsFactory.create()

  fun onResult(result: SecureTouchResult) {
    // A result of any type not listed here throws IllegalStateException.
    when (result) {
      is FinishedSecureTouchResult -> onFinish(result)
      is MadeKeypadActive -> onMadeKeypadActive(result.keypadActive)
      is MotionTouchEventDevOnly -> onTouchEvent(result.atSecureTouchPoint)
      is MotionReleaseEventDevOnly -> onReleaseEvent(result.atSecureTouchPoint)
      is LogKeyPress -> onLogKeyPress(result.keyPressEvent)
      is CancelEnableAccessibleKeypadDialog -> onCancelEnableAccessibleKeypadDialog()
      is EnableSecureTouchAccessibilityMode -> onEnableSecureTouchAccessibilityMode()
      else -> throw IllegalStateException("Unhandled result: $result")
    }
  }

  private fun onFinish(result: FinishedSecureTouchResult) {
    // Used as a statement, so a mode other than these two logs nothing, and the result is still
    // relayed.
    when (currentSecureTouchMode.secureTouchMode) {
      is RegularMode -> analytics.logFinish()
      is AccessibilityMode -> analytics.logAccessibilityFinish()
    }
    secureTouchWorkflowResultRelay.finishWithResult(result)
  }

  private fun onMadeKeypadActive(keypadActive: SecureTouchKeypadActive) {
    cardreader.onSecureTouchApplicationEvent(keypadActive)
  }

  private fun onTouchEvent(secureTouchPoint: SecureTouchPoint) {
    cardreader.onUnexpectedTouchEvent(secureTouchPoint)
  }

  private fun onReleaseEvent(secureTouchPoint: SecureTouchPoint) {
    cardreader.onUnexpectedReleaseEvent(secureTouchPoint)
  }

  private fun onLogKeyPress(keyPressEvent: SecureTouchKeyPressEvent) {
    analytics.logKeyPressEvent(keyPressEvent)
  }

  private fun onCancelEnableAccessibleKeypadDialog() {
    // Cancelling leaves the current mode unchanged and simply starts Secure Touch again.
    cardreader.onSecureTouchApplicationEvent(InitiateSecureTouch)
  }

  private fun onEnableSecureTouchAccessibilityMode() {
    analytics.logAccessibilityStart()
    // The mode is stored before the reader is told to start, and it persists in
    // CurrentSecureTouchMode past this workflow.
    currentSecureTouchMode.secureTouchMode = AccessibilityMode
    cardreader.onSecureTouchApplicationEvent(InitiateSecureTouch)
  }
}
