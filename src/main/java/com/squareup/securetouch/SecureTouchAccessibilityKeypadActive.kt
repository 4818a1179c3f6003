package com.squareup.securetouch

/**
 * Similar to [SecureTouchKeypadActive], but contains extra metadata about the accessibility keypad layout
 */
data class SecureTouchAccessibilityKeypadActive(
  val keyCoordinates: Map<SecureKey, SecureTouchRect>,
  val keypadBorderSize: Int,
  val keypadDigitRadius: Int
) : SecureTouchKeypadActive(keyCoordinates)
