/*
 * Dagger module that builds one app-scoped AccountStatusService from the unauthenticated
 * ServiceCreator and tags it RealService, so its calls go through the unauthenticated Retrofit
 * setup; AccountStatusServiceReleaseModule binds it as the plain type.
 */
package com.squareup.server.account

import com.squareup.api.RealService
import com.squareup.api.RetrofitUnauthenticated
import com.squareup.api.ServiceCreator
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.server.accountstatus.AccountStatusService
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object AccountStatusServiceModule {
  @RealService
  @Provides @SingleIn(AppScope::class) @JvmStatic fun provideDebuggableAccountStatusService(
    @RetrofitUnauthenticated serviceCreator: ServiceCreator
  ): AccountStatusService {
    return serviceCreator.create(AccountStatusService::class.java)
  }
}
