package com.squareup.securetouch

/**
 * An output of the secure touch workflow, handled by [SecureTouchWorkflowResultRunner].
 */
sealed class SecureTouchResult

/**
 * Ends the secure touch workflow; relayed by [SecureTouchWorkflowResultRelay].
 */
sealed class FinishedSecureTouchResult : SecureTouchResult() {
  object Completed : FinishedSecureTouchResult()
  object Cancelled : FinishedSecureTouchResult()
  object Failed : FinishedSecureTouchResult()
}

/**
 * The buyer declined the accessible keypad: secure touch starts again on the reader.
 */
object CancelEnableAccessibleKeypadDialog : SecureTouchResult()

/**
 * The accessible keypad takes over PIN entry: secure touch starts again in accessibility mode.
 */
object EnableSecureTouchAccessibilityMode : SecureTouchResult()
