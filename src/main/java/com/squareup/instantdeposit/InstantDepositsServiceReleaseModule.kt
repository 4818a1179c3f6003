/*
 * Binds the unqualified InstantDepositsService to the @RealService instance from the included
 * module, so unqualified injection points receive that instance.
 */
package com.squareup.instantdeposit

import com.squareup.api.RealService
import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module(includes = [InstantDepositsServiceModule::class])
abstract class InstantDepositsServiceReleaseModule {
  @Binds
  @PublishedApi
  internal abstract fun bindInstantDepositsService(
      @RealService realService: InstantDepositsService
  ): InstantDepositsService
}
