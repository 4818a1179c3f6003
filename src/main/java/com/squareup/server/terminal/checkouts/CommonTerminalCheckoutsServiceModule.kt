/*
 * Builds the @RealService TerminalCheckoutsService from the ServiceCreator qualified
 * @RetrofitConnect, and marks the provider @SingleIn(AppScope::class).
 */
package com.squareup.server.terminal.checkouts

import com.squareup.api.RealService
import com.squareup.api.RetrofitConnect
import com.squareup.api.ServiceCreator
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import kotlin.jvm.JvmStatic

@Module
object CommonTerminalCheckoutsServiceModule {
  @Provides @JvmStatic @SingleIn(AppScope::class) @PublishedApi
  @RealService internal fun provideCheckoutsService(
    @RetrofitConnect serviceCreator: ServiceCreator,
  ): TerminalCheckoutsService {
    return serviceCreator.create(TerminalCheckoutsService::class.java)
  }
}
