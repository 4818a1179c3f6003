/*
 * Moves from UsingKeypad to ShowingEnableAccessibleKeypadDialog and carries the keypad's PIN entry
 * state into the dialog state.
 */
package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction.Updater

class ShowEnableAccessibleKeypadDialogUpdater(
  val keypad: UsingKeypad
) : (Updater<SecureTouchState, SecureTouchResult>) -> Unit {
  override fun invoke(updater: Updater<SecureTouchState, SecureTouchResult>) {
    updater.nextState = ShowingEnableAccessibleKeypadDialog(keypad.pinEntryState)
  }
}
