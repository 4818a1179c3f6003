package com.squareup.server.account

import com.squareup.api.RealService
import com.squareup.server.accountstatus.AccountStatusService
import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

/**
 * Release version of [AccountStatusService].
 * Relies on [AccountStatusServiceModule] for the actual implementation.
 */
@Module(includes = [AccountStatusServiceModule::class])
abstract class AccountStatusServiceReleaseModule {
  @Binds @PublishedApi internal abstract fun bindAccountStatusService(
    @RealService realService: AccountStatusService
  ): AccountStatusService
}
