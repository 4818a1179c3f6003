/*
 * Stateless workflow that renders the success screen and emits a single Unit output when the
 * screen's onDone fires.
 */
package com.squareup.debitcard

import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.action

class VerifyCardChangeSuccessWorkflow @Inject constructor() :
  StatelessWorkflow<Unit, Unit, VerifyCardChangeSuccessScreen>() {

  private val finish: WorkflowAction<Nothing, Unit> = action {
    setOutput(Unit)
  }

  override fun render(props: Unit, context: RenderContext<Nothing, Unit>): VerifyCardChangeSuccessScreen {
    // onDone only sends the prebuilt finish action through the action sink, so output happens when
    // the user acts, not during render.
    return VerifyCardChangeSuccessScreen(onDone = { context.actionSink.send(finish) })
  }
}
