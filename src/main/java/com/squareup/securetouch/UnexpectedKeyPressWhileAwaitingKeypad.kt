/*
 * A key-press callback for AwaitingKeypad that throws IllegalStateException on every call and
 * names the state.
 */
package com.squareup.securetouch

internal class UnexpectedKeyPressWhileAwaitingKeypad(private val currentState: AwaitingKeypad) :
  (MotionTouchEventDevOnly) -> Unit {
  override fun invoke(it: MotionTouchEventDevOnly) {
    throw IllegalStateException("onUnexpectedKeyPress should not be called from $currentState.")
  }
}
