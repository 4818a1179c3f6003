/*
 * Binds the unqualified CaptureTenderService to the @RealService one from the included module, so
 * plain injections get that client.
 */
package com.squareup.server.tenders

import com.squareup.api.RealService
import dagger.Binds
import dagger.Module

@Module(includes = [CaptureTenderServiceModule::class])
abstract class ReleaseCaptureTendersModule {
  @Binds abstract fun bindCaptureTenderService(@RealService service: CaptureTenderService): CaptureTenderService
}
