/*
 * Turns events from the accessible keypad dialog into workflow actions and sends them through the
 * render context's action sink. Enabling starts the accessibility flow. Hiding passes this handler
 * to HideDialogUpdater so it can read currentState.
 */
package com.squareup.securetouch

import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.action

class EnableAccessibleKeypadDialogEventHandler(
  val workflow: RealSecureTouchWorkflow,
  val context: RenderContext<SecureTouchState, SecureTouchResult>,
  val currentState: ShowingEnableAccessibleKeypadDialog
) : (EnableAccessibleKeypadDialogScreen.EnableAccessibleKeypadDialogEvent) -> Unit {
  override fun invoke(event: EnableAccessibleKeypadDialogScreen.EnableAccessibleKeypadDialogEvent) {
    val actionSink = context.actionSink
    // This `when` is a return expression with no else branch, so adding a new event subtype will
    // not compile until it is handled here.
    return when (event) {
      is EnableAccessibleKeypadDialogScreen.EnableAccessibleKeypadDialogEvent.EnableAccessibleKeypad ->
        actionSink.send(workflow.action { LaunchAccessibilityFlowUpdater(this) })
      is EnableAccessibleKeypadDialogScreen.EnableAccessibleKeypadDialogEvent.HideDialog ->
        actionSink.send(workflow.action { HideDialogUpdater(this@EnableAccessibleKeypadDialogEventHandler)(this) })
    }
  }
}
