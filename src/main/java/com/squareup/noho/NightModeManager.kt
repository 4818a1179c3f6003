package com.squareup.noho

import androidx.appcompat.app.AppCompatDelegate

import javax.inject.Inject

import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/**
 * Turns the application's default night mode off when entering scope.
 */
class NightModeManager @Inject constructor() : Scoped {
  /**
   * Process-wide default for every activity; leaving scope does not restore the earlier mode.
   */
  override fun onEnterScope(scope: MortarScope) {
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
  }

  override fun onExitScope() {
  }
}
