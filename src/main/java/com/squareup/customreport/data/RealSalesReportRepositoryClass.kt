/*
 * Builds a sales report by requesting one remote custom report per part of the report, plus two
 * more for a comparison range, and zipping all of them into one Result. The time zone is read once
 * per call and shared by every request and by report(). report() takes responses by position, so
 * it depends on the order in which salesReport builds its requests.
 */
package com.squareup.customreport.data

import com.squareup.customreport.data.SalesReportRepository.Result
import com.squareup.customreport.data.service.RemoteCustomReportStore
import com.squareup.customreport.data.util.comparisonConfig
import com.squareup.customreport.data.util.endDateTime
import com.squareup.customreport.data.util.startDateTime
import com.squareup.customreport.data.util.toSalesChartReport
import com.squareup.customreport.data.util.toSalesSummary
import com.squareup.protos.beemo.api.v3.reporting.CustomReportResponse
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import com.squareup.time.CurrentTimeZone
import io.reactivex.Single
import javax.inject.Inject
import org.threeten.bp.ZoneId

/**
 * SalesReportDataCommonModule binds it; RealSalesReportRepository.kt holds the readers of each
 * report part. One custom report is asked for each part of the report (summary, chart, discounts,
 * categories, items, payment methods), and the summary and chart once more for the comparison
 * range unless there is none.
 * A range without sales gives [NoSalesReport]; any failed request fails the whole report.
 */
class RealSalesReportRepository @Inject constructor(
  private val remoteCustomReportStore: RemoteCustomReportStore,
  private val currentTimeZone: CurrentTimeZone
) : SalesReportRepository {

  override fun salesReport(reportConfig: ReportConfig): Single<Result<SalesReport>> {
    val zoneId = currentTimeZone.zoneId()
    val chartType = reportConfig.chartReportType
    // Null under NoComparison; otherwise comparisonConfig() gives the config whose range is
    // fetched for the comparison.
    val comparison = reportConfig.takeIf { it.comparisonRange != ComparisonRange.NoComparison }
        ?.comparisonConfig()
    val parts = listOf(
        SalesReportType.Aggregate, chartType, SalesReportType.Discounts,
        SalesReportType.ItemCategorySales, SalesReportType.ItemSales, SalesReportType.PaymentMethods
    )
    // Response order: 0 to 5 are the six parts in the listed order, 6 is the comparison aggregate
    // and 7 the comparison chart. With no comparison, listOfNotNull yields nothing, so six
    // requests are made instead of eight.
    val requests = parts.map { fetch(it, reportConfig, zoneId) } +
        listOfNotNull(comparison).flatMap {
          listOf(fetch(SalesReportType.Aggregate, it, zoneId), fetch(chartType, it, zoneId))
        }
    // zip waits for every request and hands back an untyped array in request order, hence the
    // cast; a Single that errors makes the whole Single error rather than produce Result.Failure.
    return Single.zip(requests) { results ->
      @Suppress("UNCHECKED_CAST")
      val received = results.map { it as SuccessOrFailure<CustomReportResponse> }
      // The first ShowFailure in request order decides the failure text; otherwise every response
      // is unwrapped as HandleSuccess.
      when (val failure = received.firstOrNull { it is ShowFailure }) {
        is ShowFailure -> Result.Failure(failure.received.toString())
        else -> Result.Success(
            report(reportConfig, zoneId, chartType, received.map { (it as HandleSuccess).response })
        )
      }
    }
  }

  /**
   * Interprets the config's start and end date-times in zoneId, so the same config gives a
   * different range in another zone.
   */
  private fun fetch(type: SalesReportType, config: ReportConfig, zoneId: ZoneId) =
    remoteCustomReportStore.customReport(
        type,
        config.startDateTime.atZone(zoneId),
        config.endDateTime.atZone(zoneId),
        config.thisDeviceOnly,
        config.employeeFiltersSelection
    )

  private fun report(
    reportConfig: ReportConfig,
    zoneId: ZoneId,
    chartType: SalesReportType.Charted,
    responses: List<CustomReportResponse>
  ): SalesReport {
    // Kotlin's List destructuring stops at component5, so the sixth response is indexed.
    val (summary, chart, discounts, categories, items) = responses
    val paymentMethods = responses[5]
    // Index 6 is absent without a comparison, and then the summary is built without comparison
    // data.
    val summaryReport = summary.aggregateReport
        .toSalesSummary(responses.getOrNull(6)?.aggregateReport)
    // A summary with no sales ends here, and the other responses go unused.
    if (summaryReport !is WithSalesSummaryReport) return NoSalesReport
    // The chart receives the comparison chart at index 7, or null without a comparison.
    return WithSalesReport(
        reportDate = reportConfig.startDateTime.atZone(zoneId),
        salesSummaryReport = summaryReport,
        salesChartReport = chart.toSalesChartReport(zoneId, chartType, responses.getOrNull(7)),
        discountsReport = discounts.discountResult(),
        topCategoriesReport = categories.topCategoriesResult(),
        topItemsReport = items.topItemsResult(),
        paymentMethodsReport = paymentMethods.paymentMethodsResult()
    )
  }
}
