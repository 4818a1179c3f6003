/*
 * Release module that binds the plain report service to the real one from the included common
 * module.
 */
package com.squareup.customreport.data.service

import com.squareup.api.RealService
import dagger.Binds
import dagger.Module

@Module(includes = [CustomReportServiceCommonModule::class])
abstract class CustomReportServiceReleaseModule {

  @Binds abstract fun bindCustomReportService(
    @RealService realService: CustomReportService
  ): CustomReportService
}
