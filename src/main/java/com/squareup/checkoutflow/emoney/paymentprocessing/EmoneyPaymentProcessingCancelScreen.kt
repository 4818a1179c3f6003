/*
 * Carries the discard and keep callbacks that the cancel dialog calls, plus a legacy screen key
 * built from this class.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

internal data class EmoneyPaymentProcessingCancelScreen(
  val onDiscard: (Unit) -> Unit,
  val onKeep: (Unit) -> Unit
) : V2Screen {
  companion object {
    /**
     * The key is derived from the class itself, so the same value is produced each time it is
     * built.
     */
    val KEY: Screen.Key<EmoneyPaymentProcessingCancelScreen, *> =
      EmoneyPaymentProcessingCancelScreen::class.asLegacyScreenKey()
  }
}
