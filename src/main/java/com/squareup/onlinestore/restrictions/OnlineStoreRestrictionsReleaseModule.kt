/*
 * Dagger module that binds OnlineStoreRestrictions to RealOnlineStoreRestrictions, keeping a
 * single instance within the AppScope component.
 */
package com.squareup.onlinestore.restrictions

import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import dagger.Binds
import dagger.Module

@Module
abstract class OnlineStoreRestrictionsReleaseModule {
  @Binds
  @SingleIn(AppScope::class)
  internal abstract fun bindRealOnlineStoreRestrictions(
    realOnlineStoreRestrictions: RealOnlineStoreRestrictions
  ): OnlineStoreRestrictions
}
