package com.squareup.permissionworkflow

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.legacy.Screen

/**
 * For apps without employee permissions: every request is granted at once, with no employee and
 * no screens of its own.
 */
object NoPermissionWorkflow :
    StatelessWorkflow<PermissionRequestInput, PermissionRequestOutput, Map<PosLayering, Screen<*, *>>>(),
    PermissionWorkflow {
  private val granted = Worker.from<PermissionRequestOutput> { PermissionRequestOutput.Success(null) }

  override fun render(
    props: PermissionRequestInput,
    context: RenderContext<Nothing, PermissionRequestOutput>
  ): Map<PosLayering, Screen<*, *>> {
    context.runningWorker(granted) { action { setOutput(it) } }
    return emptyMap()
  }
}
