package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.action

/**
 * Turns a reader event into an action that moves to DisablingKeypad through
 * DisablingKeypadFromSecondOutputUpdater.
 */
class ReaderOutputSecondHandler(
  val workflow: RealSecureTouchWorkflow
) : (SecureTouchFeatureEvent) -> WorkflowAction<SecureTouchState, SecureTouchResult> {
  override fun invoke(event: SecureTouchFeatureEvent): WorkflowAction<SecureTouchState, SecureTouchResult> {
    // This cast throws ClassCastException for any event other than SecureTouchDisabled, so callers
    // may pass only that event.
    event as SecureTouchDisabled

    return workflow.action {
      DisablingKeypadFromSecondOutputUpdater(this@ReaderOutputSecondHandler)(this)
    }
  }
}
