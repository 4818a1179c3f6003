package com.squareup.tenderpayment

import com.squareup.tenderpayment.TenderPaymentResult.DoNothing
import shadow.com.squareup.workflow.WorkflowAction

internal class X2BranConnectedAction(private val name: String) : WorkflowAction {
  override fun toString(): String = "WorkflowAction($name)@${hashCode()}"
  override fun apply(updater: WorkflowAction.Updater) {
    // Emits DoNothing and leaves the state unchanged.
    updater.setOutput(DoNothing)
  }
}
