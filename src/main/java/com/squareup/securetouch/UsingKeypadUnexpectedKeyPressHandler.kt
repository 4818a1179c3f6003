package com.squareup.securetouch

import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.action

// Forwards an unexpected key press on the keypad as the workflow's output.
internal class UsingKeypadUnexpectedKeyPressHandler(
  private val workflow: RealSecureTouchWorkflow,
  private val context: RenderContext<SecureTouchState, SecureTouchResult>,
  val currentState: UsingKeypad
) : (MotionTouchEventDevOnly) -> Unit {
  /**
   * Does not change state itself. The updater reads currentState through this handler when the
   * action runs, which is why currentState is not private.
   */
  override fun invoke(unexpectedKeyPress: MotionTouchEventDevOnly) {
    context.actionSink.send(
        workflow.action(update = UsingKeypadUnexpectedKeyPressUpdater(this, unexpectedKeyPress))
    )
  }
}
