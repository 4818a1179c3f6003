/*
 * Includes the common module and binds the unqualified TerminalCheckoutsService to its
 * @RealService instance, so plain injections get that client.
 */
package com.squareup.server.terminal.checkouts

import com.squareup.api.RealService
import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module(
  includes = [CommonTerminalCheckoutsServiceModule::class]
)
abstract class TerminalCheckoutsServiceReleaseModule {

  @Binds @PublishedApi
  internal abstract fun bindCheckoutsService(@RealService realService: TerminalCheckoutsService): TerminalCheckoutsService
}
