/*
 * Gathers all sections of a sales report for one report date into a single parcelable value.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.ZonedDateTime

/**
 * Every section except the summary is typed by its base class, so any subtype can be stored; the
 * summary must be the with-sales variant.
 */
@Parcelize
data class WithSalesReport(
  val reportDate: ZonedDateTime,
  val salesSummaryReport: WithSalesSummaryReport,
  val salesChartReport: SalesChartReport,
  val discountsReport: SalesDiscountsReport,
  val topCategoriesReport: SalesTopCategoriesReport,
  val topItemsReport: SalesTopItemsReport,
  val paymentMethodsReport: SalesPaymentMethodsReport
) : SalesReport(), Parcelable
