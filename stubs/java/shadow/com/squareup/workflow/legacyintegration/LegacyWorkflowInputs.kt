// Stands in for the legacy workflow integration's makeLegacyWorkflowInput (legacy-workflow is not served).
package shadow.com.squareup.workflow.legacyintegration

import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.legacy.WorkflowInput

/** A legacy [WorkflowInput] whose events become the actions [handler] makes in this context. */
fun <S, O : Any, E : Any> RenderContext<S, O>.makeLegacyWorkflowInput(
  handler: (E) -> WorkflowAction<S, O>
): WorkflowInput<E> {
  val sink = onEvent(handler)
  return WorkflowInput { event -> sink(event) }
}
