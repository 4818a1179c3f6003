/*
 * Makes an unqualified TicketsService resolve to the @RealService instance from
 * TicketsServiceModule.
 */
package com.squareup.server.tickets

import com.squareup.api.RealService

import dagger.Binds
import dagger.Module

@Module(includes = [TicketsServiceModule::class])
abstract class ReleaseTicketsServiceModule {
  @Binds
  abstract fun bindTicketsService(@RealService service: TicketsService): TicketsService
}
