/*
 * Dagger module that provides the real custom report service, built once per app scope from the
 * authenticated service creator.
 */
package com.squareup.customreport.data.service

import com.squareup.api.RealService
import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.ServiceCreator
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object CustomReportServiceCommonModule {

  @RealService
  @Provides @SingleIn(AppScope::class)
  @JvmStatic fun provideRealCustomReportService(@RetrofitAuthenticated serviceCreator: ServiceCreator): CustomReportService {
    // The injected creator builds the implementation from the interface's annotated methods.
    return serviceCreator.create(CustomReportService::class.java)
  }
}
