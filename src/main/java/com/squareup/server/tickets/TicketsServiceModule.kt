/*
 * Supplies the real TicketsService, created by the authenticated ServiceCreator and qualified
 * @RealService so other modules can bind it as the default implementation.
 */
package com.squareup.server.tickets

import com.squareup.api.RealService
import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.ServiceCreator
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

@Module
object TicketsServiceModule {
  @Provides
  @RealService
  @SingleIn(LoggedInScope::class)
  @JvmStatic
  fun provideTicketService(
    @RetrofitAuthenticated serviceCreator: ServiceCreator
  ): TicketsService {
    // Scoped with SingleIn(LoggedInScope), so the service is created once per scope rather than
    // per injection.
    return serviceCreator.create(TicketsService::class.java)
  }
}
