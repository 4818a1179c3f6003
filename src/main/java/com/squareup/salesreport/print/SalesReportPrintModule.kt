/*
 * Binds RealSalesReportPrintingDispatcher as the Dagger implementation of
 * SalesReportPrintingDispatcher.
 */
package com.squareup.salesreport.print

import dagger.Binds
import dagger.Module

@Module
abstract class SalesReportPrintModule {
  @Binds abstract fun bindSalesReportPrintingDispatcher(
      dispatcher: RealSalesReportPrintingDispatcher
  ): SalesReportPrintingDispatcher
}
