/*
 * Dismisses the accessible keypad dialog. It moves to EnablingKeypad, which holds a deferred
 * action, and it emits CancelEnableAccessibleKeypadDialog.
 */
package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction.Updater
import shadow.com.squareup.workflow.action

class HideDialogUpdater(
  val handler: EnableAccessibleKeypadDialogEventHandler
) : (Updater<SecureTouchState, SecureTouchResult>) -> Unit {
  override fun invoke(updater: Updater<SecureTouchState, SecureTouchResult>) {
    updater.nextState = EnablingKeypad(
        handler.workflow.action {
          ShowAwaitingKeypadUpdater()(this)
        }
    )
    updater.setOutput(CancelEnableAccessibleKeypadDialog)
  }

  /**
   * The deferred step restores AwaitingKeypad with the PIN entry state held by the handler's
   * captured dialog state.
   */
  inner class ShowAwaitingKeypadUpdater() : (Updater<SecureTouchState, SecureTouchResult>) -> Unit {
    override fun invoke(updater: Updater<SecureTouchState, SecureTouchResult>) {
      updater.nextState = AwaitingKeypad(
          handler.currentState.pinEntryState
      )
    }
  }
}
