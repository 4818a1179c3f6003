/*
 * A workflow screen for a dialog that passes each user choice, either hiding the dialog or
 * enabling the accessible keypad, to the onEvent callback it was built with.
 */
package com.squareup.securetouch

import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

data class EnableAccessibleKeypadDialogScreen(
  val onEvent: (EnableAccessibleKeypadDialogEvent) -> Unit
) : V2Screen {
    sealed class EnableAccessibleKeypadDialogEvent {
        object HideDialog : EnableAccessibleKeypadDialogEvent()
        object EnableAccessibleKeypad : EnableAccessibleKeypadDialogEvent()
    }

    companion object {
        /**
         * A screen key made from this class, which identifies this screen type to the legacy
         * workflow.
         */
        val KEY: Screen.Key<EnableAccessibleKeypadDialogScreen, Any> = EnableAccessibleKeypadDialogScreen::class.asLegacyScreenKey()
    }
}
