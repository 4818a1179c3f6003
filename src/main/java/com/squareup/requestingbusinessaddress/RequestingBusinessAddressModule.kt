/*
 * Dagger wiring for the business-address monitor. It binds the interface to the real class and
 * supplies the boolean preference, scoped to logged-in settings.
 */
package com.squareup.requestingbusinessaddress

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.squareup.settings.LoggedInSettings
import dagger.Binds
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
abstract class RequestingBusinessAddressModule {

  @Binds
  abstract fun bindRequestingBusinessAddress(
    real: RealRequestBusinessAddressMonitor
  ): RequestBusinessAddressMonitor

  @Module
  companion object {
    @HasUserResolvedBusinessAddress
    @Provides
    @JvmStatic
    fun provideHasUserResolvedBusinessAddress(
      @LoggedInSettings preferences: RxSharedPreferences
    ): Preference<Boolean> {
      // Defaults to false, so before anything is stored the address counts as needing validation
      // whenever the feature is on.
      return preferences.getBoolean("user-resolved-business-address", false)
    }
  }
}
