// Stand-in for the workflow-ui library's LayoutRunner (relocated to shadow.com.squareup.workflow.ui;
// the legacy workflow UI artifacts are not served). Written from the built callers.
package shadow.com.squareup.workflow.ui

/** Updates one inflated view each time a new [RenderingT] is shown in it. */
interface LayoutRunner<RenderingT : Any> {
  fun showRendering(
    rendering: RenderingT,
    containerHints: ContainerHints
  )
}
