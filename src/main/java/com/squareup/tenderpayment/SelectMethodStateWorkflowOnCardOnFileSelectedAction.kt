/*
 * Handles a card-on-file choice on the select-method screen and runs only in SelectMethodState. It
 * posts a tutorial message and logs a tap event with the order identifier. When the bill is split,
 * it also creates a card-on-file instrument tender. It then emits a result that either pays with
 * the transaction's current customer or asks for a customer to be selected first. The state does
 * not change.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.SelectMethodStateWorkflow.TypeSafeUpdater
import com.squareup.tenderpayment.events.CardOnFileTapped
import shadow.com.squareup.workflow.WorkflowAction

class SelectMethodStateWorkflowOnCardOnFileSelectedAction(private val stateWorkflow: SelectMethodStateWorkflow, private val workflow: SelectMethodStateWorkflow) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction()@${hashCode()}"

  override fun WorkflowAction.Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    val startingState = nextState
    if (startingState !is SelectMethodWorkflowState.SelectMethodState) {
      throw kotlin.IllegalStateException(
          "Unexpected WorkflowAction.apply() in $startingState, expected " +
          "${SelectMethodWorkflowState.SelectMethodState::class}"
      )
    }
    var updaterWrapper = TypeSafeUpdater<SelectMethodWorkflowState, SelectMethodWorkflowState.SelectMethodState, TenderPaymentResult>(startingState, nextState)
    workflow.tutorialCore.post("SelectMethodScreen selected a non-card option")
    workflow.analytics.logEvent(CardOnFileTapped(workflow.services.getOrderIdentifier()))
    if (workflow.transaction.hasSplitTenderBillPayment()) {
      // The !! requires splitTenderAmount to be set whenever the bill is split; if it is null
      // here, the action throws NullPointerException before any output.
      workflow.services.createCardOnFileInstrumentTender(updaterWrapper.currentState.splitTenderAmount!!)
    }
    updaterWrapper.output =
      if (workflow.transaction.hasCustomer()) TenderPaymentResult.PayCardOnFileWithCurrentCustomer
      else TenderPaymentResult.SelectCustomerAndPayCardOnFile

    nextState = updaterWrapper.nextState
    updaterWrapper.output?.let { outputUnwrapped ->
      stateWorkflow.performOutputSideEffect(outputUnwrapped)
      setOutput(outputUnwrapped)
    }
  }
}
