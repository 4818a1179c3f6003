/*
 * Secure touch state for the mode selection screen; only setTalkBackEnabledOnFinish can change
 * after construction.
 */
package com.squareup.securetouch

data class ShowingSecureTouchModeSelectionScreen(
  var setTalkBackEnabledOnFinish: Boolean,
  val pinEntryState: SecureTouchPinEntryState = PinFirstTry,
  val useHighContrastMode: Boolean,
  val isHeadphoneUnplugged: Boolean = false
) : SecureTouchState()
