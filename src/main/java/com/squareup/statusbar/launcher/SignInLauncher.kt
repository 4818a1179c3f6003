package com.squareup.statusbar.launcher

import android.content.Intent

/**
 * Launches the sign in flow, with optional [extras][launch].
 */
interface SignInLauncher {
  /**
   * Extras defaults to null, so callers may launch without an Intent.
   */
  fun launch(extras: Intent? = null)
}
