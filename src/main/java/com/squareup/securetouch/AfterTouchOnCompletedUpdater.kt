/*
 * A stateless singleton, run inside a workflow action, that sets only the output and never assigns
 * a next state.
 */
package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction.Updater

/**
 * Emits [FinishedSecureTouchResult.Completed] as the output.
 */
object AfterTouchOnCompletedUpdater : (Updater<SecureTouchState, SecureTouchResult>) -> Unit {
  override fun invoke(updater: Updater<SecureTouchState, SecureTouchResult>) {
    updater.setOutput(FinishedSecureTouchResult.Completed)
  }
}
