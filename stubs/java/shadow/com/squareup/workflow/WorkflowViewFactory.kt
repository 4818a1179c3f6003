// Stand-in for the legacy workflow UI library's WorkflowViewFactory (com.squareup.workflow, relocated
// to shadow.com.squareup.workflow; the legacy workflow artifacts are not served). Only the screen
// orientation it names and the members the compound factory calls are here.
package shadow.com.squareup.workflow

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.reactivex.Observable
import io.reactivex.Single
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.ui.ContainerHints

/** Builds the views and dialogs of the screen keys it handles. */
interface WorkflowViewFactory {
  /** The screen keys this factory builds views or dialogs for. */
  val keys: Set<Screen.Key<*, *>>

  /** How a screen of [screenKey] wants to be shown, or null if this factory does not handle it. */
  fun getHintForKey(screenKey: Screen.Key<*, *>): ScreenHint?

  /** A view showing the [screens] of [screenKey], or null if this factory does not handle it. */
  fun buildView(
    screenKey: Screen.Key<*, *>,
    screens: Observable<Screen<*, *>>,
    container: ViewGroup,
    contextForNewView: Context,
    containerHints: ContainerHints
  ): View?

  /** A dialog showing the [screens] of [screenKey], or null if this factory does not handle it. */
  fun buildDialog(
    screenKey: Screen.Key<*, *>,
    screens: Observable<Screen<*, *>>,
    contextForNewDialog: Context
  ): Single<out Dialog>?

  /** The orientation a screen asks for; UNLOCKED leaves it to the device. */
  enum class Orientation {
    UNLOCKED,
    PORTRAIT,
    SENSOR_PORTRAIT,
    LANDSCAPE,
    SENSOR_LANDSCAPE
  }
}
