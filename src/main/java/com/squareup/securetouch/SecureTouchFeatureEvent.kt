package com.squareup.securetouch

/**
 * An event that the reader's secure touch feature sends to the app.
 */
sealed class SecureTouchFeatureEvent

/** The reader took over the touch screen: PIN keys are read by the reader. */
object SecureTouchEnabled : SecureTouchFeatureEvent()

/** The reader gave the touch screen back to the app. */
object SecureTouchDisabled : SecureTouchFeatureEvent()

/** Secure touch failed on the reader. */
object SecureTouchFailure : SecureTouchFeatureEvent()

/**
 * A key press that the reader read on its keypad. The digits themselves never leave the reader.
 */
sealed class SecureTouchKeyPressEvent : SecureTouchFeatureEvent()

object KeypadDigitPressed : SecureTouchKeyPressEvent()

object KeypadDeletePressed : SecureTouchKeyPressEvent()

object KeypadClearPressed : SecureTouchKeyPressEvent()

object KeypadAccessibilityPressed : SecureTouchKeyPressEvent()

object SecureTouchUserDone : SecureTouchKeyPressEvent()

sealed class SecureTouchUserCancelled : SecureTouchKeyPressEvent() {
  object SecureTouchUserButtonCancelled : SecureTouchUserCancelled()
  object SecureTouchUserSwipeCancelled : SecureTouchUserCancelled()
}

/** A press the reader refused. */
sealed class KeypadInvalidAction : SecureTouchKeyPressEvent() {
  object Error : KeypadInvalidAction()
  object TooFewDigits : KeypadInvalidAction()
  object TooManyDigits : KeypadInvalidAction()
}

/** Which accessible keypad a [AccessibilityKeypadCenter] belongs to. */
enum class AccessibilityKeypadType {
  KeypadOneThroughNine,
  KeypadZero
}
