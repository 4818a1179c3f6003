/*
 * Handles a gift card choice by posting a tutorial event and logging a tap with the order
 * identifier. For split tender bill payments it first creates a card on file instrument tender. It
 * then emits one of two gift card results, depending on whether the transaction has a customer.
 * The result passes through inlineWorkflow's output side effect before it is emitted.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.events.GiftCardTappedEvent
import shadow.com.squareup.workflow.WorkflowAction

/**
 * Runs when gift card payment is chosen on the select method screen.
 */
class SelectMethodStateWorkflowOnGiftCardSelectedAction(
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
    workflow.tutorialCore.post("SelectMethodScreen selected a non-card option")
    workflow.analytics.logEvent(
        GiftCardTappedEvent(workflow.services.getOrderIdentifier())
    )
    // In split tender mode the state's splitTenderAmount is force-unwrapped, so it must be
    // non-null here, or apply throws before any output is set.
    if (workflow.transaction.hasSplitTenderBillPayment()) {
      workflow.services.createCardOnFileInstrumentTender(
          typeSafeUpdater.currentState.splitTenderAmount!!
      )
    }

    // A transaction with a customer yields the on-file variant tied to that customer, and one
    // without a customer yields plain PayGiftCard.
    typeSafeUpdater.setOutput(
        if (workflow.transaction.hasCustomer()) {
          TenderPaymentResult.PayGiftCardOnFileWithCurrentCustomer
        } else {
          TenderPaymentResult.PayGiftCard
        }
    )
    nextState = typeSafeUpdater.nextState
    // nextState is assigned before the side effect runs, and the output is emitted only after
    // performOutputSideEffect returns.
    typeSafeUpdater.output?.let {
      inlineWorkflow.performOutputSideEffect(it)
      setOutput(it)
    }
  }

  override fun toString(): String = "WorkflowAction()@${hashCode()}"
}
