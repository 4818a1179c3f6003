/*
 * Dagger module that builds the authenticated RolodexService and DialogueService clients, scoped
 * with @SingleIn(AppScope::class) and tagged @RealService so other modules can bind the
 * unqualified types to them.
 */
package com.squareup.server.crm

import com.squareup.api.RealService
import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.ServiceCreator
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

@Module
object CrmServicesMainModule {
  @Provides
  @SingleIn(AppScope::class)
  @RealService
  @JvmStatic
  fun provideRolodexService(@RetrofitAuthenticated serviceCreator: ServiceCreator): RolodexService {
    // Hands the interface class to the authenticated ServiceCreator, which returns the client
    // implementation.
    return serviceCreator.create(RolodexService::class.java)
  }

  @Provides
  @SingleIn(AppScope::class)
  @RealService
  @JvmStatic
  fun provideDialogueService(@RetrofitAuthenticated serviceCreator: ServiceCreator): DialogueService {
    return serviceCreator.create(DialogueService::class.java)
  }
}
