/*
 * Makes the @RealService multipass service injectable as plain MultipassService, and includes the
 * module that creates it.
 */
package com.squareup.api.multipassauth

import com.squareup.api.RealService

import dagger.Binds
import dagger.Module

import kotlin.PublishedApi

@Module(includes = [MultipassServiceModule::class])
internal abstract class MultipassServiceReleaseModule {
  /**
   * Same instance, with no wrapper.
   */
  @Binds @PublishedApi internal abstract fun bindMultiPassAuthService(
    @Suppress("PublicApiImplicitType")
    @RealService realService: MultipassService
  ): MultipassService
}
