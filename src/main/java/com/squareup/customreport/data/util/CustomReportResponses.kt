/*
 * Turns a custom report response into chart data: reports are filtered by the chart type's
 * grouping, each becomes a charted sale in the given zone, and an empty result yields the no-sales
 * report.
 */
package com.squareup.customreport.data.util

import com.squareup.customreport.data.ChartedSale
import com.squareup.customreport.data.NoSalesChartReport
import com.squareup.customreport.data.SalesChartReport
import com.squareup.customreport.data.SalesReportType
import com.squareup.customreport.data.WithSalesChartReport
import com.squareup.protos.beemo.api.v3.reporting.CustomReport
import com.squareup.protos.beemo.api.v3.reporting.CustomReportResponse
import com.squareup.protos.beemo.api.v3.reporting.GroupByType
import org.threeten.bp.ZoneId

/**
 * The filter drops null entries and reports of other groupings, and keeps the response's order.
 */
fun CustomReportResponse.getReportsByGroupType(groupByType: GroupByType): List<CustomReport> =
  custom_report.filter { it?.group_by_type == groupByType }

fun CustomReportResponse.toSalesChartReport(
  zoneId: ZoneId,
  chartedSalesReportType: SalesReportType.Charted,
  comparisonResponse: CustomReportResponse?
): SalesChartReport {
  val sales = getChartedSales(zoneId, chartedSalesReportType)

  return if (sales.isEmpty()) {
    NoSalesChartReport
  } else {
    // The comparison is converted only when the main period has sales, and a null comparison
    // response gives null comparison sales.
    val comparisonSales = comparisonResponse?.let {
      it.getChartedSales(zoneId, chartedSalesReportType)
    }

    WithSalesChartReport(
        chartedSalesReportType,
        sales,
        comparisonSales
    )
  }
}

private fun CustomReportResponse.getChartedSales(
  zoneId: ZoneId,
  chartedReportType: SalesReportType.Charted
): List<ChartedSale> = getReportsByGroupType(chartedReportType.groupByType).map {
  it.toChartedSale(zoneId)
}
