/*
 * A stateless workflow that copies the title and message from its props into a failure screen, and
 * emits one Unit output each time that screen's done callback is invoked.
 */
package com.squareup.debitcard

import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.action

/**
 * A workflow that renders a failure screen from the given [VerifyCardChangeFailureProps].
 */
class VerifyCardChangeFailureWorkflow
@Inject constructor() :
  StatelessWorkflow<VerifyCardChangeFailureProps, Unit, VerifyCardChangeFailureScreen>() {

  val finish = action {
    setOutput(Unit)
  }

  override fun render(
    props: VerifyCardChangeFailureProps,
    context: RenderContext<Nothing, Unit>
  ): VerifyCardChangeFailureScreen = VerifyCardChangeFailureScreen(
    title = props.title,
    message = props.message
  ) {
    // Sending finish through the action sink lets the workflow runtime apply it, and that emits
    // the Unit output.
    context.actionSink.send(finish)
  }
}
