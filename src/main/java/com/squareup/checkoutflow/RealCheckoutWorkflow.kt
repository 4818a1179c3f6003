/*
 * Runs checkout as a workflow that either first shows a blocking buyer-facing-display screen or
 * goes straight into tender payment, rendering the matching child workflow. The starting state is
 * chosen once from the loyalty check-in and feature flag check, and a Continue output from the
 * blocking screen moves it to InCheckout. During every state, a worker watches container
 * navigation and ends checkout with CheckoutEndedUnexpectedly if a screen that
 * allowedInCheckoutflow rejects appears. A finished tender payment goes to the result handler and
 * is then reported upward as CheckoutCompleted.
 */
package com.squareup.checkoutflow

import com.squareup.checkoutflow.CheckoutResult.CheckoutCompleted
import com.squareup.checkoutflow.CheckoutResult.CheckoutEndedUnexpectedly
import com.squareup.checkoutflow.CheckoutWorkflow.CheckoutflowConfig
import com.squareup.container.ContainerLayering
import com.squareup.dagger.getValue
import com.squareup.loyaltycheckin.LoyaltySellerCartBannerFormatter
import com.squareup.resources.ResourceCharSequence
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.LOYALTY_X2_FRONT_OF_TRANSACTION_CHECKIN_SELLER_OVERRIDE
import com.squareup.tenderpayment.TenderPaymentResultHandler
import com.squareup.tenderpayment.TenderPaymentV2Workflow
import com.squareup.ui.main.PosContainer
import com.squareup.ui.main.nextScreen
import dagger.Lazy
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.rx2.asWorker

class RealCheckoutWorkflow @Inject constructor(
  lazyTenderPaymentResultHandler: Lazy<TenderPaymentResultHandler>,
  container: PosContainer,
  lazyTenderPaymentWorkflow: Lazy<TenderPaymentV2Workflow>,
  private val features: Features,
  private val blockedByBuyerFacingDisplayWorkflow: BlockedByBuyerFacingDisplayWorkflow,
  private val loyaltySellerCartBannerFormatter: LoyaltySellerCartBannerFormatter
) : StatefulWorkflow<CheckoutflowConfig, RealCheckoutWorkflowState, CheckoutResult, Map<out ContainerLayering, Screen<*, *>>>(), CheckoutWorkflow {

  /**
   * Resolved only on first access, which happens only when rendering the InCheckout state.
   */
  private val tenderPaymentWorkflow by lazyTenderPaymentWorkflow
  private val tenderPaymentResultHandler by lazyTenderPaymentResultHandler
  /**
   * Ignores the first emitted screen, then fires once on the first screen that is not allowed. If
   * the stream ends before such a screen appears, singleOrError turns that into an error instead
   * of an output.
   */
  private val unexpectedNavigationWorker = container.nextScreen()
      .skip(1)
      .filter { !allowedInCheckoutflow(it) }
      .take(1)
      .singleOrError()
      .map { CheckoutEndedUnexpectedly }
      .asWorker()


  /**
   * The snapshot is ignored, so a restored workflow recomputes its starting state from the current
   * check-in and flag values.
   */
  override fun initialState(
    props: CheckoutflowConfig,
    snapshot: Snapshot?
  ): RealCheckoutWorkflowState {
    return when {
      showSellerOverride() -> {
        RealCheckoutWorkflowState.BlockedByBuyerFacingDisplay
      }
      else -> RealCheckoutWorkflowState.InCheckout
    }
  }

  override fun render(
    props: CheckoutflowConfig,
    state: RealCheckoutWorkflowState,
    context: RenderContext<RealCheckoutWorkflowState, CheckoutResult>
  ): Map<out ContainerLayering, Screen<*, *>> {
    // The same worker instance is passed on every render, in both states, and its single result
    // goes straight to the parent as output.
    context.runningWorker(unexpectedNavigationWorker, handler = { WorkflowAction.emitOutput(it) })

    return when (state) {
      is RealCheckoutWorkflowState.BlockedByBuyerFacingDisplay -> {
        context.renderChild(
            blockedByBuyerFacingDisplayWorkflow,
            BlockedByBuyerFacingDisplayProps(
                chargeAmount = props.paymentConfig.amountToCollect,
                titleText = ResourceCharSequence(R.string.blocked_by_loyalty_checkin_title),
                bodyText = ResourceCharSequence(R.string.blocked_by_loyalty_checkin_body)
            )
        ) { response ->
          when (response) {
            BlockedByBuyerFacingDisplayOutput.Cancel -> TODO("LOYALTY-3993 Cancel checkout")
            // Continue only changes the state; the next render then shows tender payment with
            // props.tenderConfig.
            BlockedByBuyerFacingDisplayOutput.Continue -> action {
              nextState = RealCheckoutWorkflowState.InCheckout
            }
          }
        }
      }
      RealCheckoutWorkflowState.InCheckout -> {
        // CheckoutCompleted is emitted after the handler runs, whatever the tender result was.
        context.renderChild(tenderPaymentWorkflow, props.tenderConfig) { result ->
          tenderPaymentResultHandler.handlePaymentResult(result)
          WorkflowAction.emitOutput(CheckoutCompleted)
        }
      }
    }
  }

  /**
   * No state is saved, matching initialState ignoring its snapshot.
   */
  override fun snapshotState(state: RealCheckoutWorkflowState): Snapshot = Snapshot.EMPTY

  private fun showSellerOverride(): Boolean {
    // Both must hold: an active check-in flow alone, or the flag alone, leaves the workflow
    // starting in InCheckout.
    return loyaltySellerCartBannerFormatter.isCheckInFlowActiveSynchronous() && features.isEnabled(LOYALTY_X2_FRONT_OF_TRANSACTION_CHECKIN_SELLER_OVERRIDE)
  }
}
