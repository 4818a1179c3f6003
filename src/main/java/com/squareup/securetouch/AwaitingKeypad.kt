/*
 * Secure touch state holding PIN entry progress; high contrast defaults off.
 */
package com.squareup.securetouch

data class AwaitingKeypad(
  val pinEntryState: SecureTouchPinEntryState,
  val useHighContrastMode: Boolean = false
) : SecureTouchState()
