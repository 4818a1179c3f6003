package com.squareup.server.account

import com.squareup.server.account.protos.Preferences
import kotlin.jvm.JvmField

object PreferenceUtils {
  /**
   * Built with no fields set, then filled by populateDefaults. One instance is shared by every
   * caller.
   */
  @JvmField val EMPTY_PREFERENCES = Preferences.Builder().build().populateDefaults()
}
