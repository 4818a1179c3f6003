/*
 * Supplies one DepositScheduleService per app scope, created by the RetrofitAuthenticated
 * ServiceCreator and tagged RealService so another module can bind it under the plain type.
 */
package com.squareup.depositschedule

import com.squareup.api.RealService
import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.ServiceCreator
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object DepositScheduleServiceMainModule {
  @Provides @JvmStatic @RealService @SingleIn(AppScope::class)
  fun provideDepositScheduleService(
    @RetrofitAuthenticated serviceCreator: ServiceCreator
  ): DepositScheduleService = serviceCreator.create(DepositScheduleService::class.java)
}
