/*
 * Declares deprecated aliases, each naming a Workflow whose state stream carries ScreenState, plus
 * mapScreen, which wraps such a workflow. The wrapper rewrites each emitted screen and keeps its
 * snapshot. It forwards result, events and abandon to the wrapped workflow.
 */
package shadow.com.squareup.workflow.rx1

import shadow.com.squareup.workflow.ScreenState

@Deprecated("Use Renderer instead.")
typealias FlatScreenWorkflow<R, E, O> = Workflow<ScreenState<R>, E, O>

@Deprecated("Use com.squareup.workflow.Workflow")
typealias ModalScreenWorkflow<R, E, O> = Workflow<ScreenState<R>, E, O>

@Deprecated(
    "Use PosWorkflow to integrate with PosWorkflowRunner, ideally via a Renderer.",
    ReplaceWith("PosWorkflow")
)
typealias PosScreenWorkflow<R, E, O> = Workflow<ScreenState<R>, E, O>

@Deprecated("Use com.squareup.workflow.Workflow")
typealias ScreenWorkflow<R, E, O> = Workflow<ScreenState<R>, E, O>

/**
 * Maps the screen of a [Workflow] to another with the given [mapper].
 */
inline fun <R1 : Any, R2 : Any, E : Any, O : Any> Workflow<ScreenState<R1>, E, O>.mapScreen(
  crossinline mapper: (R1) -> R2
): Workflow<ScreenState<R2>, E, O> {
  // Captured first, because inside the object expression `this` means the new wrapper.
  val originalWorkflow = this
  return object : Workflow<ScreenState<R2>, E, O> {
    /**
     * Built once, when the wrapper is created; mapper then runs once for each state the original
     * emits.
     */
    override val state = originalWorkflow.state
        .map { ScreenState(mapper(it.screen), it.snapshot) }

    /**
     * A getter, so each read goes back to the original's result.
     */
    override val result get() = originalWorkflow.result

    override fun sendEvent(event: E) = originalWorkflow.sendEvent(event)
    override fun abandon() = originalWorkflow.abandon()
  }
}
