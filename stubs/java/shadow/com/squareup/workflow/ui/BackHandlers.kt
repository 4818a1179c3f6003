// Stand-in for the workflow-ui library's back handler view extensions (relocated to
// shadow.com.squareup.workflow.ui; not served). Written from the built callers.
package shadow.com.squareup.workflow.ui

import android.view.View
import com.squareup.sdk.reader.api.R

/** What a press of the back button does while this view shows; null for the container's default. */
fun View.setBackHandler(handler: (() -> Unit)?) {
  setTag(R.id.workflow_back_handler, handler)
}

/** The handler set by [setBackHandler], or null. */
@Suppress("UNCHECKED_CAST")
val View.backHandler: (() -> Unit)?
  get() = getTag(R.id.workflow_back_handler) as (() -> Unit)?
