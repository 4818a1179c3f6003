/*
 * Builds a workflow action that clears any pending toast. Applying it copies the select method
 * state with a ToastData of NONE and sets that as the next state, leaving every other field
 * unchanged.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.SelectMethod.ToastData
import com.squareup.tenderpayment.SelectMethod.ToastDataType
import com.squareup.tenderpayment.SelectMethodWorkflowState.SelectMethodState
import shadow.com.squareup.workflow.WorkflowAction

/**
 * Resets the toast data of the select method state to [ToastDataType.NONE].
 */
internal class UnsetToastDataAction(
  private val name: String,
  private val state: SelectMethodWorkflowState
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction($name)@${hashCode()}"

  override fun WorkflowAction.Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    val newState: SelectMethodState =
      state.selectMethodState.run {
        copy(toastData = ToastData(ToastDataType.NONE))
      }

    // The new state is built from the state captured at construction, not from the updater's
    // current state.
    nextState = state.copySelectMethodState(newState)
  }
}
