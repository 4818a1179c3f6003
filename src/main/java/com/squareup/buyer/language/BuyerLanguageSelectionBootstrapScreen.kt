/*
 * Card-layer bootstrap key under BuyerLanguageSelectionScope; registering it into a Mortar scope
 * starts the workflow through the runner found in that scope.
 */
package com.squareup.buyer.language

import com.squareup.container.BootstrapTreeKey
import com.squareup.container.layer.CardScreen
import shadow.mortar.MortarScope

@CardScreen
object BuyerLanguageSelectionBootstrapScreen : BootstrapTreeKey() {
  override fun getParentKey() = BuyerLanguageSelectionScope
  override fun doRegister(scope: MortarScope) {
    BuyerLanguageSelectionWorkflowRunner.get(scope).startWorkflow()
  }
}
