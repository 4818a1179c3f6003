/*
 * Builds the real multipass service with the authenticated service creator, keeping one instance
 * for the whole app scope.
 */
package com.squareup.api.multipassauth

import com.squareup.api.RealService
import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.ServiceCreator
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn

import dagger.Module
import dagger.Provides

@Module
object MultipassServiceModule {
  @Provides
  @SingleIn(AppScope::class)
  @RealService
  fun provideMultipassService(
    @RetrofitAuthenticated serviceCreator: ServiceCreator
  ): MultipassService = serviceCreator.create(MultipassService::class.java)
}
