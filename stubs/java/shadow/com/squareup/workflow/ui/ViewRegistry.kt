// Stand-in for the workflow-ui library's ViewRegistry (relocated to shadow.com.squareup.workflow.ui;
// not served): the renderings a container can build views for.
package shadow.com.squareup.workflow.ui

/** The keys of the renderings this registry builds views for. */
interface ViewRegistry {
  val keys: Set<Any>
}
