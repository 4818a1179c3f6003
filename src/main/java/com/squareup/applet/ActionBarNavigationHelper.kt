package com.squareup.applet

import com.squareup.marin.widgets.MarinActionBar

/** Sets up the action bar of an applet's first screen, with or without a drawer button. */
interface ActionBarNavigationHelper {
  /** Whether the action bar offers a button that opens the applets drawer. */
  val hasDrawerButton: Boolean

  fun makeActionBarForAppletActivationScreen(
    actionBar: MarinActionBar,
    name: String,
    applet: Applet
  )
}
