/*
 * Dagger module binding SalesReportDetailLevelHolder to a new NoOpSalesReportDetailLevelHolder on
 * each injection, since the provider is unscoped.
 */
package com.squareup.api.salesreport

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

/**
 * No-op bindings for the [SalesReportDetailLevelHolder].
 */
@Module
object SalesReportApiNoOpModule {
  @Provides @JvmStatic fun provideSalesReportDetailLevelHolder(): SalesReportDetailLevelHolder =
    NoOpSalesReportDetailLevelHolder()
}
