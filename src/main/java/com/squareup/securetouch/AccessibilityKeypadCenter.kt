/*
 * Key-press event carrying a keypad's center point and accessibility keypad type.
 */
package com.squareup.securetouch

internal data class AccessibilityKeypadCenter(
  val center: SecureTouchPoint,
  val keypadType: AccessibilityKeypadType
) : SecureTouchKeyPressEvent()
