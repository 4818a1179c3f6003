/*
 * Dagger module that binds two logged-in preferences, both backed by the SharedPreferences
 * qualified with @LoggedInSettings. The first is a string set under switch-employees-seen, held
 * once per LoggedInScope and requested through the SwitchEmployeesSeen qualifier. The second is a
 * SwitchEmployeesTooltipEnabled enum setting under switch-employees-tooltip-status; it is
 * unscoped, so Dagger builds a new one for each injection.
 */
package com.squareup.orderentry

import android.content.SharedPreferences
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.settings.EnumLocalSetting
import com.squareup.settings.LocalSetting
import com.squareup.settings.LoggedInSettings
import com.squareup.settings.StringSetLocalSetting
import dagger.Module
import dagger.Provides
import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.jvm.JvmStatic
import shadow.com.google.gson.Gson

@Module
object SwitchEmployeesSettingsModule {

  /**
   * These are preference keys, so renaming either one leaves the values already saved under the
   * old key behind.
   */
  private const val SWITCH_EMPLOYEES_SEEN = "switch-employees-seen"
  private const val SWITCH_EMPLOYEES_TOOL_TIP_STATUS = "switch-employees-tooltip-status"

  @JvmStatic
  @Provides
  @SingleIn(LoggedInScope::class)
  @SwitchEmployeesSeen
  fun provideSwitchEmployeesSetting(
    @LoggedInSettings preferences: SharedPreferences,
    gson: Gson
  ): StringSetLocalSetting = StringSetLocalSetting(preferences, SWITCH_EMPLOYEES_SEEN, gson)

  @JvmStatic
  @Provides
  fun provideSwitchEmployeesTooltipStatus(
    @LoggedInSettings preferences: SharedPreferences
  ): LocalSetting<SwitchEmployeesTooltipEnabled> {
    return EnumLocalSetting<SwitchEmployeesTooltipEnabled>(
        preferences, SWITCH_EMPLOYEES_TOOL_TIP_STATUS, SwitchEmployeesTooltipEnabled::class.java)
  }

  /**
   * Set of all [Employee] tokens that have been used with the Switch Employee flow.
   */
  @Qualifier
  @Retention(RUNTIME)
  annotation class SwitchEmployeesSeen
}
