/*
 * Bootstrap key whose parent is the given BuyerScope. Registering it in a Mortar scope looks up
 * that scope's BuyerFlowWorkflowRunner and starts it with the RunningTip input.
 */
package com.squareup.ui.buyer.tip

import com.squareup.container.BootstrapTreeKey
import com.squareup.ui.buyer.BuyerScope
import com.squareup.ui.buyer.BuyerScopeInput
import com.squareup.ui.buyer.workflow.BuyerFlowWorkflowRunner
import shadow.mortar.MortarScope

// Starts the tip step of the buyer flow when registered.
class TipBootstrapScreen(private val buyerScope: BuyerScope) : BootstrapTreeKey() {
  override fun getParentKey(): BuyerScope = buyerScope
  override fun doRegister(scope: MortarScope) {
    BuyerFlowWorkflowRunner.get(scope).start(BuyerScopeInput.RunningTip)
  }
}
