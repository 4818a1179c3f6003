/*
 * Provides the @RealService CaptureTenderService by having the @Proto ServiceCreator implement the
 * interface.
 */
package com.squareup.server.tenders

import com.squareup.api.Proto
import com.squareup.api.RealService
import com.squareup.api.ServiceCreator
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object CaptureTenderServiceModule {
  @Provides @JvmStatic
  @RealService fun provideCaptureTendersService(@Proto serviceCreator: ServiceCreator): CaptureTenderService {
    // The provider has no scope annotation, so Dagger may create a new client for each injection.
    return serviceCreator.create(CaptureTenderService::class.java)
  }
}
