/*
 * Dagger module that supplies RealPlayServicesVersions wherever PlayServicesVersions is injected,
 * with no hand-written provider.
 */
package com.squareup.firebase.versions

import dagger.Binds
import dagger.Module

@Module
abstract class PlayServicesVersionsModule {
  @Binds
  @PublishedApi
  internal abstract fun bindPlayServicesVersions(
    realPlayServicesVersions: RealPlayServicesVersions
  ): PlayServicesVersions
}
