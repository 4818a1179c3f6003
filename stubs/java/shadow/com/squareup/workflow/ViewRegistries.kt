// Stand-in for the legacy workflow UI library's bridge from a WorkflowViewFactory to a ViewRegistry
// (relocated to shadow.com.squareup.workflow; not served).
package shadow.com.squareup.workflow

import shadow.com.squareup.workflow.ui.ViewRegistry

/** A [ViewRegistry] of the screen keys this factory builds. */
fun WorkflowViewFactory.asViewRegistry(): ViewRegistry {
  val factory = this
  return object : ViewRegistry {
    override val keys: Set<Any> get() = factory.keys
  }
}
