/*
 * Includes the main module and rebinds the RealService-qualified service as the unqualified
 * DepositScheduleService, so plain injections receive the Retrofit-created one.
 */
package com.squareup.depositschedule

import com.squareup.api.RealService
import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module(includes = [DepositScheduleServiceMainModule::class])
abstract class DepositScheduleServiceReleaseModule {
  @Binds
  @PublishedApi
  internal abstract fun bindDepositScheduleService(
    @RealService service: DepositScheduleService
  ): DepositScheduleService
}
