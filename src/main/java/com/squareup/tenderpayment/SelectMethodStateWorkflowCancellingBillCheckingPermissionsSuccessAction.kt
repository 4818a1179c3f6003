/*
 * Turns a successful permission check, made while cancelling a bill, into the workflow's final
 * result. It runs only from CancellingBillCheckingPermissionsState and throws in any other state.
 * It asks the tender completer to end the payment flow as a human-initiated cancel, maps the
 * returned kind to a cancel result, and keeps the state unchanged. The result is then passed to
 * the side-effect hook and emitted.
 */
package com.squareup.tenderpayment

import com.squareup.protos.client.bills.CancelBillRequest
import com.squareup.tenderpayment.SelectMethodStateWorkflow.TypeSafeUpdater
import shadow.com.squareup.workflow.WorkflowAction

class SelectMethodStateWorkflowCancellingBillCheckingPermissionsSuccessAction(private val stateWorkflow: SelectMethodStateWorkflow, private val workflow: SelectMethodStateWorkflow) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction()@${hashCode()}"

  override fun WorkflowAction.Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    val startingState = nextState
    // This guard lets the compiler narrow startingState to the expected state type, which the
    // typed wrapper below requires.
    if (startingState !is SelectMethodWorkflowState.CancellingBillCheckingPermissionsState) {
      throw kotlin.IllegalStateException(
          "Unexpected WorkflowAction.apply() in $startingState, expected " +
          "${SelectMethodWorkflowState.CancellingBillCheckingPermissionsState::class}"
      )
    }
    var updaterWrapper = TypeSafeUpdater<SelectMethodWorkflowState, SelectMethodWorkflowState.CancellingBillCheckingPermissionsState, TenderPaymentResult>(startingState, nextState)
    // A null from cancelPaymentFlow, or any kind other than an invoice or API ending, falls back
    // to CanceledBillPayment, so output is never null.
    updaterWrapper.output =
      workflow.completer.cancelPaymentFlow(CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED)?.let { result ->
        when (result) {
          TenderCompleter.CancelPaymentResult.ENDED_INVOICE_PAYMENT -> TenderPaymentResult.CanceledInvoicePayment
          TenderCompleter.CancelPaymentResult.ENDED_API_TRANSACTION -> TenderPaymentResult.CanceledApiPayment
          else -> TenderPaymentResult.CanceledBillPayment
        }
      } ?: TenderPaymentResult.CanceledBillPayment

    nextState = updaterWrapper.nextState
    updaterWrapper.output?.let { outputUnwrapped ->
      stateWorkflow.performOutputSideEffect(outputUnwrapped)
      setOutput(outputUnwrapped)
    }
  }
}
