package com.squareup.applet

import com.squareup.dagger.SingleInMainActivity
import com.squareup.glyph.GlyphTypeface
import com.squareup.marin.widgets.MarinActionBar
import javax.inject.Inject

/**
 * Shows a glyph for the drawer, with the title next to it, and
 * toggles the drawer when pressed.
 */
@SingleInMainActivity
class AppletsDrawerActionBarNavigationHelper @Inject constructor(
  private val drawerRunner: AppletsDrawerRunner
) : ActionBarNavigationHelper {

  override val hasDrawerButton: Boolean = true

  override fun makeActionBarForAppletActivationScreen(
    actionBar: MarinActionBar,
    name: String,
    applet: Applet
  ) {
    // Builds on the current config, so other action bar settings stay. Only the up button changes:
    // it shows the burger glyph with the name and toggles the drawer instead of going up.
    actionBar.setConfig(actionBar.getConfig().buildUpon().apply {
      setUpButtonGlyphAndText(GlyphTypeface.Glyph.BURGER, name)
      showUpButton { drawerRunner.toggleDrawer() }
    }.build())
  }
}
