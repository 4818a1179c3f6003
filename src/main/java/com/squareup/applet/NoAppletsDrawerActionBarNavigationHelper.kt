/*
 * Sets up the action bar without a drawer button, showing only the given name as the title.
 */
package com.squareup.applet

import com.squareup.dagger.SingleInMainActivity
import com.squareup.marin.widgets.MarinActionBar
import javax.inject.Inject

/**
 * User has no applets so simply display title in the ActionBar.
 */
@SingleInMainActivity
class NoAppletsDrawerActionBarNavigationHelper @Inject constructor() :
    ActionBarNavigationHelper {
  override val hasDrawerButton = false

  override fun makeActionBarForAppletActivationScreen(
    actionBar: MarinActionBar,
    name: String,
    applet: Applet
  ) {

    // buildUpon keeps the current settings, so only the title changes, and it is shown without an
    // up button.
    val config = actionBar.config.buildUpon()
        .setTitleNoUpButton(name)
        .build()

    actionBar.config = config
  }
}
