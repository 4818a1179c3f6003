/*
 * Adapts one stored workflow action into a function of Unit, so every Unit event maps to that same
 * action instance.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import shadow.com.squareup.workflow.WorkflowAction

/**
 * Always yields the given dismiss action.
 */
internal class DismissActionFunction(private val dismissAction: WorkflowAction<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult>) : (Unit) -> WorkflowAction<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult> {
  override fun invoke(it: Unit) = dismissAction
}
