package com.squareup.customreport.data

import io.reactivex.Single

/**
 * Fetches sales report data based on a [ReportConfig].
 */
interface SalesReportRepository {
  fun salesReport(reportConfig: ReportConfig): Single<Result<SalesReport>>

  /**
   * Failure carries only a message; Nothing lets it stand for any Result<T>.
   */
  sealed class Result<out T> {
    data class Success<out T>(val result: T) : Result<T>()
    data class Failure(val message: String) : Result<Nothing>()
  }
}
