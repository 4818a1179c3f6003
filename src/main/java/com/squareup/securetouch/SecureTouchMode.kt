package com.squareup.securetouch

/**
 * The keypad secure touch PIN entry runs with.
 */
sealed class SecureTouchMode {
  object RegularMode : SecureTouchMode()
  object AccessibilityMode : SecureTouchMode()
}
