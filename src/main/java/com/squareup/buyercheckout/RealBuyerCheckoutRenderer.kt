/*
 * Turns a buyer checkout state into the screen to show. Cart and payment-prompt states build new
 * screens from the state's data plus the workflow input, so screen events go back to the workflow.
 * Tipping and language-selection states reuse the rendering already held by a child workflow's
 * legacy state. A state waiting for cancel permission renders as the state it came from. Starting,
 * stopping and start-tipping states throw, so callers must pass only renderable states.
 */
package com.squareup.buyercheckout

import com.squareup.buyercheckout.BuyerCheckoutState.InBuyerCart
import com.squareup.buyercheckout.BuyerCheckoutState.InLanguageSelection
import com.squareup.buyercheckout.BuyerCheckoutState.InPaymentPrompt
import com.squareup.buyercheckout.BuyerCheckoutState.InTipping
import com.squareup.buyercheckout.BuyerCheckoutState.StartTipping
import com.squareup.buyercheckout.BuyerCheckoutState.Starting
import com.squareup.buyercheckout.BuyerCheckoutState.Stopping
import com.squareup.buyercheckout.BuyerCheckoutState.WaitingForCancelPermission
import javax.inject.Inject
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacyintegration.LegacyState

class RealBuyerCheckoutRenderer @Inject constructor() : BuyerCheckoutRenderer {

  override fun render(
    state: BuyerCheckoutState,
    workflow: WorkflowInput<BuyerCheckoutEvent>,
    workflows: WorkflowPool
  ): Screen<*, *> {
    // A nested WaitingForCancelPermission recurses again until it reaches a renderable fromState.
    // In the tipping and language-selection branches, the child's legacy state must already hold a
    // non-null rendering of the cast type, or the cast or !! throws.
    return when (state) {
      is InBuyerCart -> BuyerCartScreen(BuyerCart.ScreenData(state.data.showBuyerLanguageButton), workflow)

      is InPaymentPrompt ->
        PaymentPromptScreen(
            PaymentPrompt.ScreenData(state.data.inOfflineMode, state.data.showBuyerLanguageButton),
            workflow
        )

      is InTipping -> (state.tipWorkflowHandle.state as LegacyState<*, *>).rendering!! as Screen<*, *>

      // The language selection rendering is a map of screens; the first one is shown.
      is InLanguageSelection ->
        ((state.workflowHandle.state as LegacyState<*, *>).rendering!! as Map<*, *>).entries.first().value
            as Screen<*, *>

      is Stopping,
      is Starting,
      is StartTipping -> throw IllegalArgumentException(
          "The launcher is expected to filter $state."
      )

      is WaitingForCancelPermission -> render(
          state.fromState, workflow, workflows
      )
    }
  }
}
