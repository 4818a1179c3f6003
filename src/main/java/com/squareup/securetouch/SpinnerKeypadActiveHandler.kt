/*
 * Rejects keypad-active events in spinner states; invoking it always throws IllegalStateException
 * naming the current state.
 */
package com.squareup.securetouch

/** @see onKeypadActive */
internal class SpinnerKeypadActiveHandler(private val currentState: SecureTouchState) : (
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
