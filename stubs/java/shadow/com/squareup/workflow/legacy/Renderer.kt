// Stand-in for the legacy workflow library's Renderer (relocated to shadow.*; not served): makes
// the rendering of a workflow's state, its events going to [workflow].
package shadow.com.squareup.workflow.legacy

interface Renderer<S : Any, E : Any, R : Any> {
  fun render(state: S, workflow: WorkflowInput<E>, workflows: WorkflowPool): R
}
