/*
 * Handles a manual card entry choice by logging a tap event with the order identifier and emitting
 * a PayCard result that carries the current manual card entry screen data. It checks the state
 * first, wraps it in a TypeSafeUpdater, and then copies that updater's state and output back to
 * the workflow's own updater.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.events.CnpTappedEvent
import shadow.com.squareup.workflow.WorkflowAction

/**
 * Runs when manual card entry is chosen on the select method screen.
 */
class SelectMethodStateWorkflowOnCardSelectedAction(
  private val inlineWorkflow: SelectMethodStateWorkflow,
  private val workflow: SelectMethodStateWorkflow
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun WorkflowAction.Updater<SelectMethodWorkflowState, TenderPaymentResult>.apply() {
    // At the start of apply, nextState still holds the state the action was dispatched in.
    val currentState = nextState
    // This action is only valid while the select method screen is showing.
    if (currentState !is SelectMethodWorkflowState.SelectMethodState) {
      throw IllegalStateException(
          "Unexpected WorkflowAction.apply() in $currentState, expected " +
              "${SelectMethodWorkflowState.SelectMethodState::class}"
      )
    }
    val typeSafeUpdater = SelectMethodStateWorkflow.TypeSafeUpdater<SelectMethodWorkflowState, SelectMethodWorkflowState.SelectMethodState, TenderPaymentResult>(currentState, nextState)
    workflow.analytics.logEvent(CnpTappedEvent(workflow.services.getOrderIdentifier()))
    val screenData = workflow.manualCardEntryScreenDataHelper.screenData
    typeSafeUpdater.setOutput(TenderPaymentResult.PayCard(screenData))
    nextState = typeSafeUpdater.nextState
    // The output set above goes to inlineWorkflow.performOutputSideEffect before it is emitted,
    // and only if the updater reports one.
    typeSafeUpdater.output?.let {
      inlineWorkflow.performOutputSideEffect(it)
      setOutput(it)
    }
  }

  override fun toString(): String = "WorkflowAction()@${hashCode()}"
}
