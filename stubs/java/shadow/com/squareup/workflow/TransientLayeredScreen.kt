// Stand-in for the legacy workflow library's TransientLayeredScreen (relocated to
// shadow.com.squareup.workflow; not served): a layered screen marked as not persistent, made by
// LayeredScreen.withPersistence(false).
package shadow.com.squareup.workflow

import shadow.com.squareup.workflow.legacy.Screen

internal class TransientLayeredScreen<L>(
  screens: Map<L, Screen<*, *>>
) : Map<L, Screen<*, *>> by screens
