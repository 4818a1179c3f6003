/*
 * Turns each event from the secure touch mode selection screen into exactly one workflow action,
 * which it sends through the render context's action sink. Dismiss, enable high contrast and
 * disable high contrast each build their action from the current state's fromOptionalState. This
 * lets those actions take the state the selection screen was opened from into account. Enabling
 * the accessible keypad uses a single shared action that takes no state.
 */
package com.squareup.securetouch

import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent.DisableHighContrastModeEvent
import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent.DismissEvent
import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent.EnableAccessibleKeypadEvent
import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent.EnableHighContrastModeEvent
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.action

/**
 * A single event handler for **all** secure touch mode selection
 * events.
 */
internal class SecureTouchModeSelectionEventHandler(
  private val workflow: RealSecureTouchWorkflow,
  private val context: RenderContext<SecureTouchState, SecureTouchResult>,
  private val currentState: ShowingSecureTouchModeSelectionScreen
) : (SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent) -> Unit {
  override fun invoke(
    event: SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent
  ) {
    // The when is the argument to send, so it must produce an action for every event. DismissEvent
    // is matched by type and the other three by equality.
    context.actionSink.send(
        when (event) {
          is DismissEvent -> workflow.action(
              update = DismissAction(currentState.fromOptionalState)
          )
          // EnableAccessibleKeypadAction is passed as it is rather than constructed, so nothing
          // from currentState reaches it.
          EnableAccessibleKeypadEvent -> workflow.action(
              update = EnableAccessibleKeypadAction
          )
          EnableHighContrastModeEvent -> workflow.action(
              update = EnableHighContrastAction(currentState.fromOptionalState)
          )
          DisableHighContrastModeEvent -> workflow.action(
              update = DisableHighContrastAction(currentState.fromOptionalState)
          )
        }
    )
  }
}
