package com.squareup.securetouch

// As [onUnexpectedKeyPress] should only fire during [UsingKeypad], any attempts to call it during other states is an error.
internal class SpinnerUnexpectedKeyPressHandler(private val currentState: SecureTouchState) : (
  MotionTouchEventDevOnly
) -> Unit {
  override fun invoke(
    it: MotionTouchEventDevOnly
  ) {
    // Throws instead of dropping the press, so a handler wired to the wrong state shows up at once
    // with that state in the message.
    throw IllegalStateException(
        "onUnexpectedKeyPress should not be called from $currentState."
    )
  }
}
