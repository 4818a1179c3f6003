/*
 * Pairs a sales summary with an optional second summary for comparison, as one parcelable value.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WithSalesSummaryReport(
  val salesSummary: SalesSummary,
  val comparisonSalesSummary: SalesSummary?
) : SalesSummaryReport(), Parcelable
