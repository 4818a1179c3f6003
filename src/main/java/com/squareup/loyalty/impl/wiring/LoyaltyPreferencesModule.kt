/*
 * Dagger module that supplies the loyalty front-of-transaction boolean preference from the
 * logged-in user's RxSharedPreferences.
 */
package com.squareup.loyalty.impl.wiring

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.squareup.loyalty.LoyaltyFrontOfTransactionSettingPreference
import com.squareup.settings.LoggedInSettings

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

@Module
object LoyaltyPreferencesModule {
  /**
   * The preference is read under a fixed key, and a missing stored value reads as true.
   */
  @LoyaltyFrontOfTransactionSettingPreference
  @Provides
  @JvmStatic
  fun provideLoyaltyFrontOfTransactionEnabledPreference(
    @LoggedInSettings preferences: RxSharedPreferences
  ): Preference<Boolean> = preferences.getBoolean("loyalty-front-of-transaction-enabled", true)
}
