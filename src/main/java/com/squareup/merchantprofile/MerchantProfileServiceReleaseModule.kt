/*
 * Includes the provider module and maps the @RealService MerchantProfileService onto the
 * unqualified type, so injecting the plain interface yields the real network service.
 */
package com.squareup.merchantprofile

import com.squareup.api.RealService
import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

/**
 * Bind your real API implementations here.
 */
@Module(includes = [MerchantProfileServiceModule::class])
abstract class MerchantProfileServiceReleaseModule {
  @Binds @PublishedApi
  internal abstract fun bindMerchantProfileService(
    @RealService realService: MerchantProfileService
  ): MerchantProfileService
}
