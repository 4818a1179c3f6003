/*
 * Builds the real SquareSync multipass auth service with the authenticated service creator,
 * keeping one instance per logged-in scope.
 */
package com.squareup.api.multipassauth

import com.squareup.api.RealService
import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.ServiceCreator
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn

import dagger.Module
import dagger.Provides

@Module
object MultiPassAuthServiceModule {
  @Provides
  @SingleIn(LoggedInScope::class)
  @RealService
  fun provideSquareSyncMultiPassAuthService(
    @RetrofitAuthenticated serviceCreator: ServiceCreator
  ): SquareSyncMultiPassAuthService = serviceCreator.create(SquareSyncMultiPassAuthService::class.java)
}
