// Stand-in for the legacy workflow library's V2Screen marker (relocated to shadow.*; not served):
// a rendering whose view is found by its own class. Only what the built files use.
package shadow.com.squareup.workflow.legacy

import kotlin.reflect.KClass

interface V2Screen

/** The [Screen.Key] of renderings of this class; [value] tells apart keys of one class. */
fun <T : V2Screen> KClass<T>.asLegacyScreenKey(value: String = ""): Screen.Key<T, Any> =
  Screen.Key(java.name, value)
