/*
 * Provides the authenticated Retrofit implementation of MerchantProfileService, tagged
 * @RealService so that a separate binding module can select it.
 */
package com.squareup.merchantprofile

import com.squareup.api.RealService
import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.ServiceCreator
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object MerchantProfileServiceModule {
  @JvmStatic @Provides @SingleIn(AppScope::class) @RealService
  fun provideMerchantProfileService(
    @RetrofitAuthenticated serviceCreator: ServiceCreator
  ): MerchantProfileService {
    return serviceCreator.create(MerchantProfileService::class.java)
  }
}
