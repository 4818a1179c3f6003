/*
 * Provides the @RealService RemoveTenderService by asking the @Proto ServiceCreator to implement
 * that interface.
 */
package com.squareup.server.tenders

import com.squareup.api.Proto
import com.squareup.api.RealService
import com.squareup.api.ServiceCreator
import com.squareup.tenders.RemoveTenderService
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object RemoveTenderServiceModule {
  @Provides @JvmStatic
  @RealService fun provideRemoveTendersService(@Proto serviceCreator: ServiceCreator): RemoveTenderService {
    // This provider has no scope, so Dagger may run it once for each injection point.
    return serviceCreator.create(RemoveTenderService::class.java)
  }
}
