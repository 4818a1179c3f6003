/*
 * Hosts the language selection workflow inside the PosContainer. Each emitted screen set is pushed
 * onto the container's stack, and any result closes the flow. Both subscriptions are bound to the
 * Mortar scope, so they end when the scope exits.
 */
package com.squareup.buyer.language

import com.squareup.container.WorkflowV2Runner
import com.squareup.ui.main.PosContainer
import javax.inject.Inject
import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope

class RealBuyerLanguageSelectionWorkflowRunner @Inject constructor(
  viewFactory: BuyerLanguageSelectionViewFactory,
  override val workflow: BuyerLanguageSelectionWorkflow,
  private val container: PosContainer
) : WorkflowV2Runner<Exit>(
    BuyerLanguageSelectionWorkflowRunner.NAME,
    container.nextHistory(),
    viewFactory,
    true
  ), BuyerLanguageSelectionWorkflowRunner {

  override fun startWorkflow() {
    ensureWorkflow()
  }

  override fun onEnterScope(newScope: MortarScope) {
    super.onEnterScope(newScope)
    onUpdateScreens().subscribeWith(newScope, container::pushStack)
    // The only output is Exit, so any result leaves the flow by going back past all screens under
    // this runner's name.
    onResult().subscribeWith(newScope) {
      container.goBackPastWorkflow(BuyerLanguageSelectionWorkflowRunner.NAME)
    }
  }
}
