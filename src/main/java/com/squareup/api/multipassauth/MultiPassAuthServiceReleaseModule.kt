/*
 * Makes the @RealService SquareSync auth service injectable under its plain type, and includes the
 * module that creates it.
 */
package com.squareup.api.multipassauth

import com.squareup.api.RealService

import dagger.Binds
import dagger.Module

import kotlin.PublishedApi

@Module(includes = [MultiPassAuthServiceModule::class])
internal abstract class MultiPassAuthServiceReleaseModule {
  /**
   * Asking for the plain type yields that same instance.
   */
  @Binds @PublishedApi internal abstract fun bindSquareSyncMultiPassAuthService(
    @Suppress("PublicApiImplicitType")
    @RealService realService: SquareSyncMultiPassAuthService
  ): SquareSyncMultiPassAuthService
}
