/*
 * A stateless singleton, run inside a workflow action, that sets only the output and never assigns
 * a next state.
 */
package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction.Updater

/**
 * Emits [FinishedSecureTouchResult.Cancelled] as the output.
 */
object AfterTouchOnCancelledUpdater : (Updater<SecureTouchState, SecureTouchResult>) -> Unit {
  override fun invoke(updater: Updater<SecureTouchState, SecureTouchResult>) {
    updater.setOutput(FinishedSecureTouchResult.Cancelled)
  }
}
