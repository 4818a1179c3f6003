/*
 * Contract for fetching a custom report from the server for a report type, a date-time window, a
 * device scope and employee filters.
 */
package com.squareup.customreport.data.service

import com.squareup.customreport.data.EmployeeFiltersSelection
import com.squareup.customreport.data.SalesReportType
import com.squareup.protos.beemo.api.v3.reporting.CustomReportResponse
import com.squareup.receiving.StandardReceiver
import io.reactivex.Single
import org.threeten.bp.ZonedDateTime

interface RemoteCustomReportStore {
  /**
   * The result is one success-or-failure value that wraps the raw response.
   */
  fun customReport(
    salesReportType: SalesReportType,
    startDateTime: ZonedDateTime,
    endDateTime: ZonedDateTime,
    thisDeviceOnly: Boolean,
    employeeFiltersSelection: EmployeeFiltersSelection
  ): Single<StandardReceiver.SuccessOrFailure<CustomReportResponse>>
}
