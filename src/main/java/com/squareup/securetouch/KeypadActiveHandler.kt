/*
 * Bridges a keypad-active callback into the workflow. It wraps KeypadActivatedUpdater in an action
 * and passes itself in, so that the updater can read currentState.
 */
package com.squareup.securetouch

import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.action

/**
 * Sends a [KeypadActivatedUpdater] action when the regular keypad becomes active.
 */
class KeypadActiveHandler(
  val workflow: RealSecureTouchWorkflow,
  val context: RenderContext<SecureTouchState, SecureTouchResult>,
  val currentState: AwaitingKeypad
) : (SecureTouchRegularKeypadActive) -> Unit {
  /**
   * Each call sends a new action through the sink, so repeated callbacks produce repeated state
   * moves and outputs.
   */
  override fun invoke(keypadActive: SecureTouchRegularKeypadActive) {
    context.actionSink.send(
        workflow.action { KeypadActivatedUpdater(this@KeypadActiveHandler, keypadActive)(this) }
    )
  }
}
