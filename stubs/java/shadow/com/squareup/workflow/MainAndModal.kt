// Stand-in for the legacy workflow library's MainAndModal (relocated to shadow.com.squareup.workflow;
// not served): the two layers of a LayeredScreen, a main screen and a modal one above it.
package shadow.com.squareup.workflow

import shadow.com.squareup.workflow.legacy.Screen

enum class MainAndModal {
  MAIN,
  MODAL;

  companion object {
    /** A layered screen that shows [screen] alone, on [MAIN]. */
    fun onlyScreen(screen: Screen<*, *>): Map<MainAndModal, Screen<*, *>> = mapOf(MAIN to screen)

    /** A layered screen that shows [modal] above [main]. */
    fun stack(
      main: Screen<*, *>,
      modal: Screen<*, *>
    ): Map<MainAndModal, Screen<*, *>> = mapOf(MAIN to main, MODAL to modal)

    /** A layered screen that shows [modal] alone, on [MODAL], over whatever is beneath. */
    fun partial(modal: Screen<*, *>): Map<MainAndModal, Screen<*, *>> = mapOf(MODAL to modal)
  }
}
