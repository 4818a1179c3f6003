/*
 * Handles a tap on the invoice option of the select method screen. It posts a tutorial event, logs
 * two analytics events and ends the step with CreateInvoice. The result is first staged on a typed
 * updater, and is copied back to the real updater only after the inline workflow's side effect
 * runs.
 */
package com.squareup.tenderpayment

import com.squareup.analytics.event.ClickEvent
import com.squareup.tenderpayment.SelectMethodWorkflowState.SelectMethodState
import com.squareup.tenderpayment.events.InvoiceTappedEvent
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Updater

class InvoiceSelectedActionInState(
  private val inlineWorkflow: SelectMethodStateWorkflow,
  private val workflow: SelectMethodStateWorkflow
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {

  override fun toString(): String = "WorkflowAction()@${hashCode()}"

  override fun Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    // This action is only valid while the workflow is in the select method state.
    val currentState = nextState
    // check throws IllegalStateException naming the actual state when the action is applied in any
    // other state. It also smart-casts currentState so it can be passed to the typed updater
    // below.
    check(currentState is SelectMethodState) {
      "Unexpected WorkflowAction.apply() in $currentState, expected ${SelectMethodState::class}"
    }
    val updater = SelectMethodStateWorkflow.TypeSafeUpdater<SelectMethodWorkflowState, SelectMethodWorkflowState.SelectMethodState, TenderPaymentResult>(currentState, nextState)
    workflow.tutorialCore.post("SelectMethodScreen selected a non-card option")
    workflow.analytics.logEvent(InvoiceTappedEvent(workflow.services.getOrderIdentifier()))
    workflow.analytics.logEvent(ClickEvent("Payment Type: Invoice"))
    updater.setOutput(TenderPaymentResult.CreateInvoice)
    nextState = updater.nextState
    // Only an output held by the typed updater is forwarded, and the side effect always runs
    // before setOutput.
    updater.output?.let { result ->
      inlineWorkflow.performOutputSideEffect(result)
      setOutput(result)
    }
  }
}
