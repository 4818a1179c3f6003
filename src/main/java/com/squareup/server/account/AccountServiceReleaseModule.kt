package com.squareup.server.account

import com.squareup.api.RealService
import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

/**
 * Release version of [AccountService].
 * Relies on [AccountServiceModule] for the actual implementation.
 */
@Module(includes = [AccountServiceModule::class])
abstract class AccountServiceReleaseModule {

  @Binds
  @PublishedApi
  internal abstract fun bindAccountService(@RealService realService: AccountService): AccountService
}
