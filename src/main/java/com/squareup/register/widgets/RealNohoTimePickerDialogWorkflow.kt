/*
 * Runs the time picker as a workflow that shows one dialog-layer screen and turns that screen's
 * events into results. Its state comes from a restored snapshot when one exists, and otherwise
 * from the input. The state is saved through toSnapshot.
 */
package com.squareup.register.widgets

import com.squareup.container.PosLayering
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

class RealNohoTimePickerDialogWorkflow @Inject constructor() : NohoTimePickerDialogWorkflow() {
  override fun initialState(
    input: NohoTimePickerDialogState,
    snapshot: Snapshot?
  ): NohoTimePickerDialogState =
    snapshot?.let { NohoTimePickerDialogState.fromSnapshot(it.bytes) } ?: input

  override fun render(
    input: NohoTimePickerDialogState,
    state: NohoTimePickerDialogState,
    context: RenderContext<NohoTimePickerDialogState, in NohoTimePickerDialogResult>
  ): Map<PosLayering, Screen<*, *>> {
    // onEvent turns each screen event into a WorkflowAction. Every branch emits an output, and
    // none of them changes the state.
    val screen = NohoTimePickerDialogScreen(state, context.onEvent {
      when (it) {
        // Going back reports the input's currentTime, which is the time the caller passed in, not
        // the state's time.
        NohoTimePickerDialogScreen.Event.GoBack ->
          WorkflowAction.emitOutput(NohoTimePickerDialogResult.TimeChanged(input.currentTime))
        is NohoTimePickerDialogScreen.Event.ChooseTime ->
          WorkflowAction.emitOutput(NohoTimePickerDialogResult.TimeChanged(it.time))
        NohoTimePickerDialogScreen.Event.RemoveTime ->
          WorkflowAction.emitOutput(NohoTimePickerDialogResult.TimeRemoved)
      }
    })
    // Only the dialog layer is filled. The screen is keyed by its class with an empty suffix and
    // takes no legacy input.
    return PosLayering.partial(
        PosLayering.DIALOG to Screen(
            NohoTimePickerDialogScreen::class.asLegacyScreenKey(""), screen, WorkflowInput.disabled()
        )
    )
  }

  override fun snapshotState(state: NohoTimePickerDialogState): Snapshot = state.toSnapshot()
}
