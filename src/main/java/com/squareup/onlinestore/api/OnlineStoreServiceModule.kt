/*
 * Dagger module that supplies the online store's sync service and checkout links repository. The
 * service is created once per logged-in scope from the service creator qualified with
 * @RetrofitWeeblyUnauthenticated, and is tagged @RealService. The repository provider is unscoped,
 * so each injection builds a new RealCheckoutLinksRepository from account settings, that service
 * and the multipass auth service.
 */
package com.squareup.onlinestore.api

import com.squareup.api.RealService
import com.squareup.api.RetrofitWeeblyUnauthenticated
import com.squareup.api.ServiceCreator
import com.squareup.api.multipassauth.SquareSyncMultiPassAuthService
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.onlinestore.api.squaresync.WeeblySquareSyncService
import com.squareup.onlinestore.repository.CheckoutLinksRepository
import com.squareup.onlinestore.repository.RealCheckoutLinksRepository
import com.squareup.settings.server.AccountStatusSettings
import dagger.Module
import dagger.Provides

@Module
object OnlineStoreServiceModule {
  @RealService
  @Provides
  @SingleIn(LoggedInScope::class)
  fun provideWeeblySquareSyncService(@RetrofitWeeblyUnauthenticated serviceCreator: ServiceCreator): WeeblySquareSyncService =
    serviceCreator.create(WeeblySquareSyncService::class.java)

  @Provides
  fun provideRealCheckoutLinksRepository(
    accountStatusSettings: AccountStatusSettings,
    weeblySquareSyncService: WeeblySquareSyncService,
    multiPassAuthService: SquareSyncMultiPassAuthService
  ): CheckoutLinksRepository {
    return RealCheckoutLinksRepository(accountStatusSettings, weeblySquareSyncService, multiPassAuthService)
  }
}
