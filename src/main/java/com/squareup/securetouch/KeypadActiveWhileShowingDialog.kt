/*
 * A keypad-active callback for the dialog state that rejects every call by throwing
 * IllegalStateException naming that state.
 */
package com.squareup.securetouch

internal class KeypadActiveWhileShowingDialog(private val currentState: ShowingEnableAccessibleKeypadDialog) :
  (SecureTouchRegularKeypadActive) -> Unit {
  override fun invoke(it: SecureTouchRegularKeypadActive) {
    throw IllegalStateException("onKeypadActive should not be called from $currentState.")
  }
}
