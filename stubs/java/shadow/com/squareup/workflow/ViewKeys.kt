// Stand-in for the legacy workflow UI library's View.setKey (relocated to shadow.com.squareup.workflow;
// not served): keeps on a view the key of the screen it shows. Written from the built callers.
package shadow.com.squareup.workflow

import android.view.View
import com.squareup.sdk.reader.api.R
import shadow.com.squareup.workflow.legacy.Screen

/** Marks this view as showing screens of [key]. */
fun View.setKey(key: Screen.Key<*, *>) {
  setTag(R.id.workflow_screen_key, key)
}
