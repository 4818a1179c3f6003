package com.squareup.tenderpayment

import shadow.com.squareup.workflow.legacy.WorkflowInput

/**
 * Lambda defined inside `createSelectMethodScreenData`.
 * Sends the SplitTender event to the select method input.
 */
private class SelectMethodStateWorkflowCreateSelectMethodScreenDataLambda(private val selectMethodInput: WorkflowInput<SelectMethod.Event>) : () -> Unit {
  /**
   * Each call sends one SplitTender event, so repeated calls send repeated events.
   */
  override fun invoke() {
    selectMethodInput.sendEvent(SelectMethod.Event.SplitTender)
  }
}
