/*
 * Binds the RealService-qualified ConnectService, provided by the included module, as the
 * unqualified ConnectService that consumers inject.
 */
package com.squareup.server.api

import com.squareup.api.RealService
import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module(includes = [ConnectServiceModule::class])
abstract class ConnectServiceReleaseModule {

  @Binds
  @PublishedApi
  internal abstract fun bindConnectService(
    @RealService realService: ConnectService
  ): ConnectService
}
