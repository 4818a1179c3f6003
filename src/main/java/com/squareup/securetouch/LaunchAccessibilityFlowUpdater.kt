package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction.Updater

/**
 * A singleton that only moves to LaunchSecureTouchAccessibilityFlow with the flag true and emits
 * no output.
 */
object LaunchAccessibilityFlowUpdater : (Updater<SecureTouchState, SecureTouchResult>) -> Unit {
  override fun invoke(updater: Updater<SecureTouchState, SecureTouchResult>) {
    updater.nextState = LaunchSecureTouchAccessibilityFlow(true)
  }
}
