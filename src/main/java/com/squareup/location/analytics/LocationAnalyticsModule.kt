/*
 * Adds the location analytics updater to the app-scoped set of Scoped objects through a Dagger set
 * binding.
 */
package com.squareup.location.analytics

import com.squareup.ForApp
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet
import shadow.mortar.Scoped

@Module
abstract class LocationAnalyticsModule {
  @Binds
  @IntoSet
  @ForApp
  abstract fun providesLocationAnalyticsUpdater(locationAnalyticsUpdater: LocationAnalyticsUpdater): Scoped
}
