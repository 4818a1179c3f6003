/*
 * Builds a workflow action that leaves the state unchanged and only emits DoNothing as output. Its
 * toString shows the name and the identity hash.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.TenderPaymentResult.DoNothing
import shadow.com.squareup.workflow.WorkflowAction

internal class X2BranConnectedAction(private val name: String) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction($name)@${hashCode()}"
  override fun WorkflowAction.Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    setOutput(DoNothing)
  }
}
