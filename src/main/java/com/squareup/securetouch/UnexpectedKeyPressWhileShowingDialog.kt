/*
 * A key-press callback for the dialog state that throws IllegalStateException on every call and
 * names the state.
 */
package com.squareup.securetouch

internal class UnexpectedKeyPressWhileShowingDialog(
  private val currentState: ShowingEnableAccessibleKeypadDialog
) : (MotionTouchEventDevOnly) -> Unit {
  override fun invoke(it: MotionTouchEventDevOnly) {
    throw IllegalStateException("onUnexpectedKeyPress should not be called from $currentState.")
  }
}
