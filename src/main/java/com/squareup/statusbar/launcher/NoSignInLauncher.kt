/*
 * An injectable SignInLauncher whose launch ignores its extras and does nothing.
 */
package com.squareup.statusbar.launcher

import android.content.Intent
import javax.inject.Inject

class NoSignInLauncher @Inject constructor() : SignInLauncher {
  override fun launch(extras: Intent?) {
  }
}
