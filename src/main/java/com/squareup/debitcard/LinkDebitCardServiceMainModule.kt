/*
 * Dagger module that provides one app-scoped LinkDebitCardService, tagged @RealService and created
 * by the authenticated ServiceCreator.
 */
package com.squareup.debitcard

import com.squareup.api.RealService
import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.ServiceCreator
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object LinkDebitCardServiceMainModule {
  @Provides @JvmStatic @SingleIn(AppScope::class) @RealService
  fun provideLinkDebitCardService(
    @RetrofitAuthenticated serviceCreator: ServiceCreator
  ): LinkDebitCardService = serviceCreator.create(LinkDebitCardService::class.java)
}
