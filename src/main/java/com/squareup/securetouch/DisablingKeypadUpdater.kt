/*
 * Builds the DisablingKeypad state for DisabledReaderOutputHandler.
 */
package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction.Updater
import shadow.com.squareup.workflow.action

class DisablingKeypadUpdater(val handler: DisabledReaderOutputHandler) :
  (Updater<SecureTouchState, SecureTouchResult>) -> Unit {
  override fun invoke(updater: Updater<SecureTouchState, SecureTouchResult>) {
    // The wrapped action only runs RenderDisabledKeypadAction when something later applies it;
    // building it here runs nothing.
    updater.nextState = DisablingKeypad(
        handler.workflow.action { RenderDisabledKeypadAction(this) }
    )
  }
}
