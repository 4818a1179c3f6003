// Stand-in for the legacy workflow library's WorkflowInput (relocated to shadow.*; not served):
// where a screen sends its events. Only the members the built files call.
package shadow.com.squareup.workflow.legacy

interface WorkflowInput<in E> {
  fun sendEvent(event: E)

  companion object {
    /** An input that drops every event, for screens that send none. */
    @JvmStatic fun <E> disabled(): WorkflowInput<E> = object : WorkflowInput<E> {
      override fun sendEvent(event: E) = Unit
    }
  }
}
