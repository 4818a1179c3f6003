/*
 * Dagger module that supplies a single app-scoped InstantDepositsService, qualified @RealService
 * and built by the authenticated ServiceCreator from the interface's Retrofit annotations.
 */
package com.squareup.instantdeposit

import com.squareup.api.RealService
import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.ServiceCreator
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object InstantDepositsServiceModule {
  @Provides @SingleIn(AppScope::class) @RealService @JvmStatic
  fun provideInstantDepositsService(
      @RetrofitAuthenticated serviceCreator: ServiceCreator
  ): InstantDepositsService = serviceCreator.create(InstantDepositsService::class.java)
}
