/*
 * Used in UsingKeypad, where keypad-active events are also unexpected; invoking always throws
 * IllegalStateException naming that state.
 */
package com.squareup.securetouch

/** @see onKeypadActive */
internal class UsingKeypadKeypadActiveHandler(private val currentState: UsingKeypad) : (
  SecureTouchRegularKeypadActive
) -> Unit {
  override fun invoke(
    it: SecureTouchRegularKeypadActive
  ) {
    throw IllegalStateException(
        "onKeypadActive should not be called from $currentState."
    )
  }
}
