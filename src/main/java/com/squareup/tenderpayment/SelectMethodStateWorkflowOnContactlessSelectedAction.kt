package com.squareup.tenderpayment

import com.squareup.protos.client.bills.CardTender
import shadow.com.squareup.workflow.WorkflowAction

/**
 * Runs when contactless payment is chosen on the select method screen.
 */
class SelectMethodStateWorkflowOnContactlessSelectedAction(
  private val inlineWorkflow: SelectMethodStateWorkflow,
  private val workflow: SelectMethodStateWorkflow
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun WorkflowAction.Updater<SelectMethodWorkflowState, TenderPaymentResult>.apply() {
    val currentState = nextState
    // This action is only valid while the select method screen is showing.
    if (currentState !is SelectMethodWorkflowState.SelectMethodState) {
      throw IllegalStateException(
          "Unexpected WorkflowAction.apply() in $currentState, expected " +
              "${SelectMethodWorkflowState.SelectMethodState::class}"
      )
    }
    val typeSafeUpdater = SelectMethodStateWorkflow.TypeSafeUpdater<SelectMethodWorkflowState, SelectMethodWorkflowState.SelectMethodState, TenderPaymentResult>(currentState, nextState)
    // While a dipped card must be reinserted, no output is set. Only the toast is added, so
    // payment does not proceed.
    if (workflow.dippedCardTracker.mustReinsertDippedCard()) {
      // A dipped chip card has to be removed first; show a toast instead.
      typeSafeUpdater.nextState =
          typeSafeUpdater.currentState.copy(
              toastData = SelectMethod.ToastData(SelectMethod.ToastDataType.REMOVE_CHIP_CARD)
          )
    } else {
      // Only split-tender bills mark the smart card tender in edit as contactless before the
      // output is emitted.
      if (workflow.transaction.hasSplitTenderBillPayment()) {
        workflow.tenderInEdit.requireSmartCardTender()
            .setSmartCardEntryMethod(CardTender.Card.EntryMethod.CONTACTLESS)
      }

      typeSafeUpdater.setOutput(TenderPaymentResult.PayContactless)
    }
    nextState = typeSafeUpdater.nextState
    // Nothing is emitted in the toast branch, so the side effect runs only when contactless
    // payment proceeds.
    typeSafeUpdater.output?.let {
      inlineWorkflow.performOutputSideEffect(it)
      setOutput(it)
    }
  }

  override fun toString(): String = "WorkflowAction()@${hashCode()}"
}
