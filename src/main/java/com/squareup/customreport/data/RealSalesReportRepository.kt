/*
 * Turns a custom report response into the sales sections of a report and picks the chart
 * granularity for a report configuration. Each result function takes the sub-reports of one
 * group-by type, converts them with the mapping helpers and sorts them. It returns the empty
 * variant when nothing remains. Payment methods instead read the ungrouped aggregate report and
 * convert its nested sub-reports against the overall collected total.
 */
package com.squareup.customreport.data

import com.squareup.customreport.data.util.getReportsByGroupType
import com.squareup.customreport.data.util.toSalesCategory
import com.squareup.customreport.data.util.toSalesDiscount
import com.squareup.customreport.data.util.toSalesItem
import com.squareup.customreport.data.util.toSalesPaymentMethod
import com.squareup.protos.beemo.api.v3.reporting.CustomReport
import com.squareup.protos.beemo.api.v3.reporting.CustomReportResponse
import com.squareup.protos.beemo.api.v3.reporting.GroupByType
import com.squareup.protos.beemo.translation_types.TranslationType
import org.threeten.bp.temporal.ChronoUnit

/**
 * The report grouped by NONE holds the overall totals; this is null when the response has no such
 * report.
 */
internal val CustomReportResponse.aggregateReport: CustomReport?
  get() {
    return getReportsByGroupType(GroupByType.NONE).firstOrNull()
  }

val ReportConfig.chartReportType: SalesReportType.Charted
  get() {
    // Preset ranges and fixed-length custom ranges map directly; only a free custom range is sized
    // from its dates.
    return when (rangeSelection) {
      RangeSelection.PresetRangeSelection.OneDay, RangeSelection.CustomRangeSelection
          .CustomOneDay -> SalesReportType.Charted.SalesByHourOfDay
      RangeSelection.PresetRangeSelection.OneWeek, RangeSelection.CustomRangeSelection
          .CustomOneWeek -> SalesReportType.Charted.SalesByDayOfWeek
      RangeSelection.PresetRangeSelection.OneMonth, RangeSelection.PresetRangeSelection
          .ThreeMonths, RangeSelection.CustomRangeSelection.CustomOneMonth, RangeSelection
          .CustomRangeSelection.CustomThreeMonths -> SalesReportType.Charted.SalesByDay
      RangeSelection.PresetRangeSelection.OneYear -> SalesReportType.Charted.SalesByMonth
      RangeSelection.CustomRangeSelection.CustomRange -> {
        // Both spans count the end date inclusively.
        val differenceInDays = startDate.until(endDate, ChronoUnit.DAYS) + 1
        val differenceInMonths = startDate.until(endDate, ChronoUnit.MONTHS) + 1
        // For example, Jan 1 to Jan 1 is 1 day and charts by hour, and Jan 1 to Jan 7 is 7 days
        // and charts by weekday. Jan 1 to Mar 31 is 2 whole months plus 1, so 3, and charts by
        // day, while Jan 1 to Apr 15 is 4 and charts by month. The day tests run first, so a short
        // range never reaches the month test.
        when {
          differenceInDays == 1L -> SalesReportType.Charted.SalesByHourOfDay
          differenceInDays in 2..7 -> SalesReportType.Charted.SalesByDayOfWeek
          differenceInMonths > 3 -> SalesReportType.Charted.SalesByMonth
          else -> SalesReportType.Charted.SalesByDay
        }
      }
    }
  }

fun CustomReportResponse.discountResult(): SalesDiscountsReport {
  // Rows tagged as no discount are dropped, and the rest are ordered by ascending discount amount.
  val discountReports = getReportsByGroupType(GroupByType.DISCOUNT)
      .map { it.toSalesDiscount() }
      .filterNot { it.name.translation_type == TranslationType.NO_DISCOUNT }
      .sortedBy { it.discountMoney.amount }
  return if (discountReports.isEmpty()) NoSalesDiscountsReport
  else WithSalesDiscountsReport(discountReports)
}

fun CustomReportResponse.topItemsResult(): SalesTopItemsReport {
  // Items, and categories below, are ordered with the highest gross sales first.
  val itemReports = getReportsByGroupType(GroupByType.ITEM)
      .map { it.toSalesItem() }
      .sortedByDescending { it.grossSales.amount }

  return if (itemReports.isEmpty()) NoSalesTopItemsReport
  else WithSalesTopItemsReport(itemReports)
}

fun CustomReportResponse.topCategoriesResult(): SalesTopCategoriesReport {
  val categoryReports = getReportsByGroupType(GroupByType.ITEM_CATEGORY)
      .map { it.toSalesCategory() }
      .sortedByDescending { it.grossSales.amount }

  return if (categoryReports.isEmpty()) {
    NoSalesTopCategoriesReport
  } else WithSalesTopCategoriesReport(categoryReports)
}

fun CustomReportResponse.paymentMethodsResult(): SalesPaymentMethodsReport {
  // Reading the property once into a local lets the null checks below smart-cast it.
  val aggregateReport = aggregateReport
  val totalCollected = aggregateReport?.aggregate?.net?.total_collected_money

  return if (aggregateReport == null || totalCollected == null || aggregateReport.sub_report == null) {
    NoSalesPaymentMethodsReport
  } else {
    // Each payment method conversion receives the same overall total collected.
    val paymentMethodReports = aggregateReport.sub_report
        .map { it to totalCollected }
        .map { (report, total) ->
          report.toSalesPaymentMethod(total)
        }
        .sortedByDescending { it.netCollected.amount }

    // Processing fee and net total may still be null here, because only the collected total was
    // checked.
    WithSalesPaymentMethodsReport(
        paymentMethodReports,
        aggregateReport.aggregate?.net?.processing_fee_money,
        totalCollected,
        aggregateReport.aggregate?.net?.net_total_money
    )
  }
}
