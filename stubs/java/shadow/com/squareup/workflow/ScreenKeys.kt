// Stand-in for the legacy workflow UI library's view key extensions (relocated to
// shadow.com.squareup.workflow; not served). Written from the built callers.
package shadow.com.squareup.workflow

import android.view.View
import com.squareup.sdk.reader.api.R
import shadow.com.squareup.workflow.legacy.Screen

/** Tags this view with the key of the screen it shows. */
fun View.setKey(key: Screen.Key<*, *>) {
  setTag(R.id.workflow_screen_key, key)
}

/** The key set by [setKey], or null. */
val View.screenKey: Screen.Key<*, *>?
  get() = getTag(R.id.workflow_screen_key) as Screen.Key<*, *>?
