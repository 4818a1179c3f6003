// Stand-in for the workflow UI library's back-button handling (HandlesBack and setBackHandler of
// com.squareup.workflow.ui 0.18-0.20, relocated to shadow.com.squareup.workflow.ui; not served): a
// view that takes the back button, or a handler kept on a view. Written from the built callers.
package shadow.com.squareup.workflow.ui

import android.view.View
import com.squareup.sdk.reader.api.R

/** A view that handles the back button; true when it did. */
interface HandlesBack {
  fun onBackPressed(): Boolean

  object Helper {
    /** Makes [handler] run when back is pressed on [view]. */
    @JvmStatic
    fun setBackHandler(
      view: View,
      handler: Runnable
    ) {
      view.setBackHandler { handler.run() }
    }
  }
}

/** Makes [handler] run when back is pressed on this view; null removes the handler. */
fun View.setBackHandler(handler: (() -> Unit)?) {
  setTag(R.id.workflow_back_handler, handler)
}
