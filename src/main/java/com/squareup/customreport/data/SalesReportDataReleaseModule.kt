/*
 * Dagger module that includes SalesReportDataCommonModule's repository binding and binds
 * RemoteCustomReportStore to RealRemoteCustomReportStore.
 */
package com.squareup.customreport.data

import com.squareup.customreport.data.service.RemoteCustomReportStore
import dagger.Binds
import dagger.Module

@Module(
  includes = [
    SalesReportDataCommonModule::class
  ]
)
abstract class SalesReportDataReleaseModule {
  @Binds
  abstract fun bindCustomReportStore(realRemoteStore: RealRemoteCustomReportStore): RemoteCustomReportStore
}
