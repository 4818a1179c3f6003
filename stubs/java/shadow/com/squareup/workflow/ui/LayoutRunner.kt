// Stand-in for the workflow UI library's LayoutRunner (com.squareup.workflow.ui 0.18-0.20,
// relocated to shadow.com.squareup.workflow.ui; not served): what shows each rendering in a view
// inflated from a layout. Written from the built callers.
package shadow.com.squareup.workflow.ui

interface LayoutRunner<RenderingT : Any> {
  fun showRendering(
    rendering: RenderingT,
    containerHints: ContainerHints
  )
}
