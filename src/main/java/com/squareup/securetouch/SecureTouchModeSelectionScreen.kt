package com.squareup.securetouch

import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

/**
 * SecureTouch specific.
 * Lets the buyer switch to a different PIN entry mode (high contrast, standard or accessible
 * keypad) or dismiss the selection.
 */
data class SecureTouchModeSelectionScreen(
  val amount: CharSequence,
  val usingHighContrastMode: Boolean,
  val onEvent: (SecureTouchModeSelectionEvent) -> Unit
) : V2Screen {

  /**
   * Key under which this screen is registered as a legacy screen.
   */
  companion object {
    val KEY = SecureTouchModeSelectionScreen::class.asLegacyScreenKey()
  }

  /**
   * The high contrast button sends Enable or Disable depending on usingHighContrastMode.
   */
  sealed class SecureTouchModeSelectionEvent {
    object DismissEvent : SecureTouchModeSelectionEvent()
    object EnableAccessibleKeypadEvent : SecureTouchModeSelectionEvent()
    object EnableHighContrastModeEvent : SecureTouchModeSelectionEvent()
    object DisableHighContrastModeEvent : SecureTouchModeSelectionEvent()
  }
}
