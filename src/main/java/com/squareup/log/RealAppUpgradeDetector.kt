package com.squareup.log

import android.content.SharedPreferences
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.settings.DeviceSettings
import com.squareup.util.PosBuild
import javax.inject.Inject

/**
 * Compares this build's version code with the one the device preferences kept from the last run,
 * once per process, and keeps this one for the next run.
 */
@SingleIn(AppScope::class)
class RealAppUpgradeDetector @Inject constructor(
  posBuild: PosBuild,
  @DeviceSettings preferences: SharedPreferences
) : AppUpgradeDetector {
  private val currentVersionCode = posBuild.registerVersionCode
  /** The version code of the last run; -1 on the first run of this install. */
  private val previousVersionCode = preferences.getInt(KEY_VERSION_CODE, NONE)

  init {
    if (previousVersionCode != currentVersionCode) {
      preferences.edit().putInt(KEY_VERSION_CODE, currentVersionCode).apply()
    }
  }

  /** True when the last run had an older version code. */
  val isUpgrade: Boolean
    get() = previousVersionCode != NONE && previousVersionCode < currentVersionCode

  override fun logAppInfo(reporter: CrashReporter) {
    reporter.logToMiscTab(PREVIOUS_VERSION_CODE, previousVersionCode.toString())
    reporter.logToMiscTab(UPGRADED, isUpgrade.toString())
  }

  companion object {
    const val KEY_VERSION_CODE = "last-run-version-code"
    const val PREVIOUS_VERSION_CODE = "Previous Version Code"
    const val UPGRADED = "Upgraded"
    private const val NONE = -1
  }
}
