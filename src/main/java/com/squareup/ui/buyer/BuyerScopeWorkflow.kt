/*
 * A stateless workflow that, on each render, picks one child workflow according to the
 * BuyerScopeInput subtype, passes it the input fields it needs, and converts the child's output
 * into a BuyerWorkflowResult for the parent. Tip and store-and-forward renderings are wrapped onto
 * the BODY layer. The emoney, receipt and separated-printouts renderings are returned as they are.
 * The separated-printouts workflow is injected lazily and resolved only when that input arrives. A
 * null rendering becomes an empty map, and the returned map is marked as not persisted.
 */
package com.squareup.ui.buyer

import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingInput
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingResult
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingWorkflow
import com.squareup.checkoutflow.receipt.ReceiptResult
import com.squareup.container.ContainerLayering
import com.squareup.container.PosLayering.BODY
import com.squareup.container.toPosLayer
import com.squareup.separatedprintouts.api.SeparatedPrintoutsWorkflow
import com.squareup.ui.buyer.BuyerScopeInput.RunningBillReceipt
import com.squareup.ui.buyer.BuyerScopeInput.RunningEmoneyPaymentProcessing
import com.squareup.ui.buyer.BuyerScopeInput.RunningSeparatedPrintouts
import com.squareup.ui.buyer.BuyerScopeInput.RunningStoreAndForwardQuickEnable
import com.squareup.ui.buyer.BuyerScopeInput.RunningTip
import com.squareup.ui.buyer.receipt.BillReceiptInput
import com.squareup.ui.buyer.receipt.BillReceiptWorkflow
import com.squareup.ui.buyer.storeandforward.StoreAndForwardQuickEnableWorkflow
import com.squareup.ui.buyer.tip.BillTipResult
import com.squareup.ui.buyer.tip.BillTipWorkflow
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult
import dagger.Lazy
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.renderChild
import shadow.com.squareup.workflow.withPersistence

/**
 * Renders sub-workflows within buyer scope.
 */
class BuyerScopeWorkflow @Inject constructor(
  private val storeAndForwardQuickEnableWorkflow: StoreAndForwardQuickEnableWorkflow,
  private val billReceiptWorkflow: BillReceiptWorkflow,
  private val billTipWorkflow: BillTipWorkflow,
  private val emoneyWorkflow: EmoneyPaymentProcessingWorkflow,
  private val separatedPrintoutsWorkflow: Lazy<SeparatedPrintoutsWorkflow>
) : StatelessWorkflow<BuyerScopeInput, BuyerWorkflowResult, Map<out ContainerLayering, Screen<*, *>>>() {

  /**
   * The context's state type is Nothing, so every handler lambda below can only emit output, never
   * change state.
   */
  override fun render(
    input: BuyerScopeInput,
    context: RenderContext<Nothing, BuyerWorkflowResult>
  ): Map<out ContainerLayering, Screen<*, *>> {
    // The when is used as an expression, so it must cover every BuyerScopeInput subtype. Only the
    // store-and-forward branch uses a safe call on toPosLayer, so only that branch can yield null.
    val screens = when (input) {
      is RunningStoreAndForwardQuickEnable -> context.renderChild(
          storeAndForwardQuickEnableWorkflow, Unit
      ) { WorkflowAction.emitOutput(it) }?.toPosLayer(BODY)

      is RunningTip -> context
          .renderChild(
              billTipWorkflow
          ) { tipResult ->
            val outputResult = when (tipResult) {
              // This when has no else branch, so a new BillTipResult case will not compile until
              // it is mapped here.
              BillTipResult.TipEntered -> BuyerWorkflowResult.BuyerWorkflowTipResult.TipEntered
              // The receipt branch maps its language click to this same SelectingLanguage result,
              // so the parent sees one language event whichever screen raised it.
              BillTipResult.SelectingLanguage -> BuyerWorkflowResult.SelectingLanguage
              BillTipResult.ExitTip -> BuyerWorkflowResult.BuyerWorkflowTipResult.ExitTip
            }
            WorkflowAction.emitOutput(outputResult)
          }
          .toPosLayer(BODY)

      is RunningEmoneyPaymentProcessing -> context.renderChild(
          emoneyWorkflow,
          EmoneyPaymentProcessingInput(
              input.billPayment,
              input.money,
              input.brand
          )
      ) { emoneyResult ->
        val outputResult = when (emoneyResult) {
          is EmoneyPaymentProcessingResult.EmoneySuccess ->
            BuyerWorkflowResult.EmoneyPaymentProcessingResult.EmoneySuccess
          is EmoneyPaymentProcessingResult.EmoneyAbort ->
            BuyerWorkflowResult.EmoneyPaymentProcessingResult.EmoneyAbort
        }
        // Only success versus abort reaches the parent; no other data from the emoney result is
        // carried forward.
        WorkflowAction.emitOutput(outputResult)
      }

      is RunningBillReceipt -> context.renderChild(
          billReceiptWorkflow,
          BillReceiptInput(
              input.receipt,
              input.getRemainingBalanceText,
              input.countryCode,
              input.showLanguageSelection,
              input.displayName,
              input.mostRecentActiveCardReaderId,
              input.supportsSms,
              input.autoReceiptCompleteTimeout,
              input.showSmsMarketing,
              input.businessName
          )
      ) {
        // Exit and selection results are tagged with input.uniqueKey from the RunningBillReceipt
        // input captured at this render, together with the child's own value.
        val result = when (it) {
          is ReceiptResult.ReceiptExited.ExitedManually ->
            BuyerWorkflowResult.BuyerWorkflowReceiptResult.ReceiptExited.ExitedManually(
                input.uniqueKey, it.maybeMissedOpportunity
            )
          is ReceiptResult.ReceiptExited.ExitedAutomatically ->
            BuyerWorkflowResult.BuyerWorkflowReceiptResult.ReceiptExited.ExitedAutomatically(
                input.uniqueKey, it.maybeMissedOpportunity
            )
          is ReceiptResult.ReceiptSelectionMade ->
            BuyerWorkflowResult.BuyerWorkflowReceiptResult.ReceiptSelectionMade(
                input.uniqueKey, it.receiptSelection
            )
          ReceiptResult.BuyerLanguageClicked -> BuyerWorkflowResult.SelectingLanguage
          ReceiptResult.UpdateCustomerClicked ->
            BuyerWorkflowResult.BuyerWorkflowReceiptResult.UpdateCustomerClicked
          ReceiptResult.AddCardClicked -> BuyerWorkflowResult.BuyerWorkflowReceiptResult.AddCardClicked
        }

        // The mapped result is handed to the parent; this workflow keeps nothing from it.
        WorkflowAction.emitOutput(result)
      }

      is RunningSeparatedPrintouts -> {
        // Lazy.get() runs only in this branch, so other inputs never resolve the
        // separated-printouts workflow.
        val workflow = separatedPrintoutsWorkflow.get()
        context.renderChild(workflow, input.args) {
          // Whatever the child emits, it is reduced to SeparatedPrintoutsFinished; the child's
          // output value is ignored.
          return@renderChild WorkflowAction.emitOutput(BuyerWorkflowResult.SeparatedPrintoutsFinished)
        }
      }
    }

    // A null from the store-and-forward branch becomes an empty map here, so callers always
    // receive a map.
    return (screens ?: emptyMap()).withPersistence(false)
  }

  companion object {
    /**
     * Builds the workflow without Dagger by wrapping the given instance in a Lazy that returns
     * that same instance on every get().
     */
    fun forTest(
      storeAndForwardQuickEnableWorkflow: StoreAndForwardQuickEnableWorkflow,
      billReceiptWorkflow: BillReceiptWorkflow,
      billTipWorkflow: BillTipWorkflow,
      emoneyWorkflow: EmoneyPaymentProcessingWorkflow,
      separatedPrintoutsWorkflow: SeparatedPrintoutsWorkflow
    ): BuyerScopeWorkflow = BuyerScopeWorkflow(
        storeAndForwardQuickEnableWorkflow = storeAndForwardQuickEnableWorkflow,
        billReceiptWorkflow = billReceiptWorkflow,
        billTipWorkflow = billTipWorkflow,
        emoneyWorkflow = emoneyWorkflow,
        separatedPrintoutsWorkflow = object : Lazy<SeparatedPrintoutsWorkflow> {
          override fun get(): SeparatedPrintoutsWorkflow = separatedPrintoutsWorkflow
        }
    )
  }
}
