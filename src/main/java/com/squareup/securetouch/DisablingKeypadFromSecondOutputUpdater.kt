/*
 * Builds the DisablingKeypad state for ReaderOutputSecondHandler.
 */
package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction.Updater
import shadow.com.squareup.workflow.action

class DisablingKeypadFromSecondOutputUpdater(val handler: ReaderOutputSecondHandler) :
  (Updater<SecureTouchState, SecureTouchResult>) -> Unit {
  override fun invoke(updater: Updater<SecureTouchState, SecureTouchResult>) {
    // The wrapped action only runs RenderSecondDisabledKeypadAction when something later applies
    // it; building it here runs nothing.
    updater.nextState = DisablingKeypad(
        handler.workflow.action { RenderSecondDisabledKeypadAction(this) }
    )
  }
}
