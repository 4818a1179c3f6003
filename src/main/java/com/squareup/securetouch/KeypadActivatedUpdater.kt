/*
 * The UsingKeypad state is derived from the AwaitingKeypad state that the handler captured, and
 * the activation event itself is forwarded inside the output.
 */
package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction.Updater

/**
 * Moves from [AwaitingKeypad] to [UsingKeypad] and emits [MadeKeypadActive].
 */
class KeypadActivatedUpdater(
  val handler: KeypadActiveHandler,
  val keypadActive: SecureTouchRegularKeypadActive
) : (Updater<SecureTouchState, SecureTouchResult>) -> Unit {
  override fun invoke(updater: Updater<SecureTouchState, SecureTouchResult>) {
    updater.nextState = UsingKeypad.fromAwaitingKeypad(handler.currentState)
    updater.setOutput(MadeKeypadActive(keypadActive))
  }
}
