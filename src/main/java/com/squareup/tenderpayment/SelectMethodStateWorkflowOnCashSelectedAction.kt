/*
 * Handles a custom cash choice by posting a tutorial event and logging a tap with the order
 * identifier. It then either opens the accidental cash dialog or pays custom cash right away. The
 * dialog path only changes state and emits nothing. The direct path calls payCashCustom with the
 * split tender amount and emits PayCashCustomAmount.
 */
package com.squareup.tenderpayment

import com.squareup.analytics.RegisterViewName
import com.squareup.tenderpayment.events.CustomCashTappedEvent
import shadow.com.squareup.workflow.WorkflowAction

/**
 * Runs when custom cash is chosen on the select method screen.
 */
class SelectMethodStateWorkflowOnCashSelectedAction(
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
    workflow.analytics.logEvent(CustomCashTappedEvent(workflow.services.getOrderIdentifier()))

    // The flag setter and the COLLECT_CASH_DIALOG view log run only on the dialog path, after
    // services report that the modal should show.
    if (workflow.services.shouldShowAccidentalCashModal()) {
      workflow.services.setShouldShowAccidentalCashModal()
      workflow.analytics.logView(RegisterViewName.COLLECT_CASH_DIALOG)
      // The dialog state keeps the whole current SelectMethodState, which the dismiss action
      // restores. It also keeps CUSTOM_CASH_VALUE, whose amount the confirm action checks to
      // choose its custom cash branch.
      typeSafeUpdater.nextState =
          SelectMethodWorkflowState.ShowingCashDialogState(
              typeSafeUpdater.currentState,
              SelectMethodStateWorkflow.CUSTOM_CASH_VALUE
          )
    } else {
      workflow.services.payCashCustom(typeSafeUpdater.currentState.splitTenderAmount)
      typeSafeUpdater.setOutput(TenderPaymentResult.PayCashCustomAmount)
    }
    nextState = typeSafeUpdater.nextState
    // On the dialog path this action sets no output, so only the state change takes effect.
    typeSafeUpdater.output?.let {
      inlineWorkflow.performOutputSideEffect(it)
      setOutput(it)
    }
  }

  override fun toString(): String = "WorkflowAction()@${hashCode()}"
}
