/*
 * Dagger module that includes OnlineStoreServiceModule and binds the unqualified
 * WeeblySquareSyncService to the @RealService instance.
 */
package com.squareup.onlinestore.api

import com.squareup.api.RealService
import com.squareup.onlinestore.api.squaresync.WeeblySquareSyncService
import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module(includes = [OnlineStoreServiceModule::class])
abstract class OnlineStoreServiceReleaseModule {
  /**
   * Lets injection sites without a qualifier receive the real implementation.
   */
  @Binds
  @PublishedApi
  internal abstract fun bindWeeblySquareSyncService(
    @RealService realService: WeeblySquareSyncService
  ): WeeblySquareSyncService
}
