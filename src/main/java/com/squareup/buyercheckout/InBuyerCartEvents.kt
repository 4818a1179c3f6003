/*
 * Registers the buyer-cart event handlers on an EventSelectBuilder, each closing over the reactor
 * and the current InBuyerCart state. Payment events go to the reactor. Confirm-and-pay is logged
 * and then moves to tipping or straight to the payment prompt. Cancel and back both ask for cancel
 * permission before stopping with ShowSelectMethod, and the language button opens language
 * selection.
 */
package com.squareup.buyercheckout

import com.squareup.buyercheckout.BuyerCheckoutState.InBuyerCart
import com.squareup.buyercheckout.BuyerCheckoutState.InLanguageSelection
import com.squareup.buyercheckout.BuyerCheckoutState.InPaymentPrompt
import com.squareup.buyercheckout.BuyerCheckoutState.StartTipping
import com.squareup.buyercheckout.BuyerCheckoutState.Stopping
import com.squareup.tenderpayment.TenderPaymentResult
import com.squareup.tenderpayment.TenderPaymentResult.ShowSelectMethod
import shadow.com.squareup.workflow.legacy.EnterState
import shadow.com.squareup.workflow.legacy.Reaction
import shadow.com.squareup.workflow.legacy.rx2.EventSelectBuilder

internal class InBuyerCartEvents(
  private val reactor: RealBuyerCheckoutLauncher.BuyerCheckoutReactor,
  private val state: InBuyerCart
) : (EventSelectBuilder<BuyerCheckoutEvent, Reaction<BuyerCheckoutState, TenderPaymentResult>>) -> Unit {
  override fun invoke(
    builder: EventSelectBuilder<BuyerCheckoutEvent, Reaction<BuyerCheckoutState, TenderPaymentResult>>
  ) {
    builder.apply {
      onEvent<OnPaymentEvent> { reactor.onPaymentEvent(state, it.paymentEvent) }
      onEvent<OnConfirmAndPayClicked> {
        reactor.analytics.logEvent(BuyerCheckoutEventStreamEvent.ConfirmAndPayClicked)
        EnterState(
            when {
              // The tip step comes first only when the reactor asks for a tip prompt, and both
              // branches carry the same cart data.
              reactor.shouldPromptForTip() -> StartTipping(state.data)
              else -> InPaymentPrompt(state.data)
            }
        )
      }
      onEvent<OnCancelPaymentClicked> {
        reactor.enterStateWaitingForCancelPermission(
            state,
            Stopping(ShowSelectMethod),
            BuyerCheckoutEventStreamEvent.ExitBuyerCart
        )
      }
      // Same target as cancel, but no analytics event is passed.
      onEvent<OnBackPressed> {
        reactor.enterStateWaitingForCancelPermission(
            state,
            Stopping(ShowSelectMethod)
        )
      }
      onEvent<OnBuyerLanguageClicked> {
        // Holding this state lets the language flow return here when it finishes.
        EnterState(InLanguageSelection(state.data, fromState = state))
      }
    }
  }
}
