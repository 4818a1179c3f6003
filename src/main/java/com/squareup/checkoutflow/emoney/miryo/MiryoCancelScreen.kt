/*
 * Screen rendering that holds the discard and keep callbacks the cancel dialog calls; KEY
 * identifies it as a legacy screen.
 */
package com.squareup.checkoutflow.emoney.miryo

import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

data class MiryoCancelScreen(
  val onDiscard: (Unit) -> Unit,
  val onKeep: (Unit) -> Unit
) : V2Screen {
  companion object {
    val KEY: Screen.Key<MiryoCancelScreen, Any> = MiryoCancelScreen::class.asLegacyScreenKey()
  }
}
