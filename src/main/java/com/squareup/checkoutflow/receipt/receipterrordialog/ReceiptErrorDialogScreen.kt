/*
 * Carries the input state that failed validation and the callback to run when the buyer
 * acknowledges the error dialog.
 */
package com.squareup.checkoutflow.receipt.receipterrordialog

import com.squareup.checkoutflow.receipt.ReceiptState
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

data class ReceiptErrorDialogScreen(
  val previousInputState: ReceiptState.ReceiptScreenState.InputState,
  val onOkayClicked: (Unit) -> Unit
) : V2Screen {
  companion object {
    /**
     * This key identifies the screen type to the legacy workflow and matches the Screen type the
     * dialog factory consumes.
     */
    @JvmStatic
    val KEY: Screen.Key<ReceiptErrorDialogScreen, Any> = ReceiptErrorDialogScreen::class.asLegacyScreenKey()
  }
}
