package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction

/**
 * Takes the handler rather than its state. The next state is therefore always the UsingKeypad this
 * handler was built with.
 */
internal class UsingKeypadUnexpectedKeyPressUpdater(
  private val handler: UsingKeypadUnexpectedKeyPressHandler,
  private val unexpectedKeyPress: MotionTouchEventDevOnly
) : (WorkflowAction.Updater<SecureTouchState, SecureTouchResult>) -> Unit {
  override fun invoke(updater: WorkflowAction.Updater<SecureTouchState, SecureTouchResult>) {
    // Stays in the same keypad state (as a fresh copy) and reports the key press.
    updater.nextState = handler.currentState.copy()
    updater.setOutput(unexpectedKeyPress)
  }
}
