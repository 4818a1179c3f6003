/*
 * Dagger module that builds one app-scoped AccountService from the authenticated ServiceCreator
 * and tags it RealService, which AccountServiceReleaseModule then binds as the plain
 * AccountService.
 */
package com.squareup.server.account

import com.squareup.api.RealService
import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.ServiceCreator
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object AccountServiceModule {
  @RealService
  @SingleIn(AppScope::class)
  @Provides
  @JvmStatic
  fun provideAccountService(@RetrofitAuthenticated serviceCreator: ServiceCreator): AccountService {
    return serviceCreator.create(AccountService::class.java)
  }
}
