package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.action

/**
 * Callback to handle [SecureTouchFeatureEvent]. Specifically for when the
 * [SecureTouchFeatureEvent] is an instance of [SecureTouchDisabled].
 */
class DisabledReaderOutputHandler(
  val workflow: RealSecureTouchWorkflow
) : (SecureTouchFeatureEvent) -> WorkflowAction<SecureTouchState, SecureTouchResult> {
  override fun invoke(event: SecureTouchFeatureEvent): WorkflowAction<SecureTouchState, SecureTouchResult> {
    // The cast throws ClassCastException for any event other than SecureTouchDisabled, so only
    // that type may be routed here.
    event as SecureTouchDisabled

    // The action is built now and runs later.
    return workflow.action { DisablingKeypadUpdater(this@DisabledReaderOutputHandler)(this) }
  }
}
