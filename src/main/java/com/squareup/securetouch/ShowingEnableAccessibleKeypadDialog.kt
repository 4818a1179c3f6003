/*
 * Secure Touch state for showing the accessible-keypad prompt, defaulting to the first PIN try.
 */
package com.squareup.securetouch

data class ShowingEnableAccessibleKeypadDialog(
  val pinEntryState: SecureTouchPinEntryState = PinFirstTry
) : SecureTouchState()
