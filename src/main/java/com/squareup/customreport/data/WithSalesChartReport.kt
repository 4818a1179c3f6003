/*
 * Chart report holding charted sales for one charted type; the comparison series may be null.
 */
package com.squareup.customreport.data

import kotlinx.android.parcel.Parcelize

@Parcelize
internal data class WithSalesChartReport(
  val type: SalesReportType.Charted,
  val chartedSales: List<ChartedSale>,
  val comparisonChartedSales: List<ChartedSale>?
) : SalesChartReport()
