/*
 * Dagger module that builds the ConnectService implementation from the ServiceCreator qualified
 * with RetrofitConnect.
 */
package com.squareup.server.api

import com.squareup.api.RealService
import com.squareup.api.RetrofitConnect
import com.squareup.api.ServiceCreator
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object ConnectServiceModule {

  /**
   * One instance is kept per app scope, tagged RealService so another module can bind it as the
   * unqualified ConnectService.
   */
  @RealService
  @SingleIn(AppScope::class)
  @Provides @JvmStatic
  fun provideConnectService(
    @RetrofitConnect serviceCreator: ServiceCreator
  ): ConnectService {
    return serviceCreator.create(ConnectService::class.java)
  }
}
