/*
 * Runs tender selection as a stateful workflow that starts in SelectingTender. Each render builds
 * the select-tender screen from the input's money and split-tender flag. When that screen's back
 * or split-tender callback fires, the workflow emits BackSelected or SplitTenderSelected as its
 * output.
 */
package com.squareup.checkoutflow.selecttender

import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.legacy.Screen

class RealSelectTenderWorkflow @Inject constructor() : StatefulWorkflow<SelectTenderInput,
    SelectTenderState, SelectTenderResult, Screen<*, *>>(), SelectTenderWorkflow {

  /**
   * Nothing is saved, and initialState ignores the snapshot, so a restored workflow starts again
   * in SelectingTender.
   */
  override fun snapshotState(state: SelectTenderState) = Snapshot.EMPTY

  override fun render(
    input: SelectTenderInput,
    state: SelectTenderState,
    context: RenderContext<SelectTenderState, SelectTenderResult>
  ): Screen<*, *> {
    return when (state) {
      is SelectTenderState.SelectingTender -> createSelectTenderScreen(
          SelectTenderScreenData(
              input.money, input.splitTenderEnabled,
              context.onEvent { WorkflowAction.emitOutput(SelectTenderResult.BackSelected) },
              context.onEvent { WorkflowAction.emitOutput(SelectTenderResult.SplitTenderSelected) }))
    }
  }

  /**
   * The snapshot is ignored, which matches the empty snapshot saved by snapshotState.
   */
  override fun initialState(
    input: SelectTenderInput,
    snapshot: Snapshot?
  ): SelectTenderState = SelectTenderState.SelectingTender
}
