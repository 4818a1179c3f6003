/*
 * Builds a v3 custom report request from a report type, a time window, a this-device flag and an
 * employee selection, then sends it through CustomReportService. customReport calls createRequest,
 * which fills the request params from the injected tokens and the current time zone. It then
 * attaches the report type's group-by types and the filter list that filters builds. Nothing is
 * kept between calls, so each call builds a new request from its arguments and the injected
 * values.
 */
package com.squareup.customreport.data

import com.squareup.customreport.data.service.CustomReportService
import com.squareup.customreport.data.service.RemoteCustomReportStore
import com.squareup.protos.beemo.api.v2.reporting.RequestParams
import com.squareup.protos.beemo.api.v3.reporting.CustomReportRequest
import com.squareup.protos.beemo.api.v3.reporting.CustomReportResponse
import com.squareup.protos.beemo.api.v3.reporting.Filter
import com.squareup.protos.beemo.api.v3.reporting.GroupByType
import com.squareup.protos.beemo.api.v3.reporting.GroupByValue
import com.squareup.protos.beemo.translation_types.NameOrTranslationType
import com.squareup.protos.beemo.translation_types.TranslationType
import com.squareup.receiving.StandardReceiver
import com.squareup.settings.DeviceIdProvider
import com.squareup.time.CurrentTimeZone
import com.squareup.user.MerchantToken
import com.squareup.user.UserToken
import com.squareup.util.threeten.toProtoDateTime
import io.reactivex.Single
import javax.inject.Inject
import org.threeten.bp.ZonedDateTime

class RealRemoteCustomReportStore @Inject constructor(
  @UserToken private val userToken: String,
  @MerchantToken private val merchantToken: String,
  private val deviceIdProvider: DeviceIdProvider,
  private val currentTimeZone: CurrentTimeZone,
  private val customReportService: CustomReportService
) : RemoteCustomReportStore {

  override fun customReport(
    salesReportType: SalesReportType,
    startDateTime: ZonedDateTime,
    endDateTime: ZonedDateTime,
    thisDeviceOnly: Boolean,
    employeeFiltersSelection: EmployeeFiltersSelection
  ): Single<StandardReceiver.SuccessOrFailure<CustomReportResponse>> {
    val request = createRequest(
        salesReportType,
        startDateTime,
        endDateTime,
        thisDeviceOnly,
        employeeFiltersSelection
    )
    // Wraps the service call's outcome in the SuccessOrFailure type the interface returns, so
    // callers get a failure as a value.
    return customReportService.getCustomReport(request)
        .successOrFailure()
  }

  private fun createRequest(
    salesReportType: SalesReportType,
    startDateTime: ZonedDateTime,
    endDateTime: ZonedDateTime,
    thisDeviceOnly: Boolean,
    employeeFiltersSelection: EmployeeFiltersSelection
  ): CustomReportRequest {
    val requestParams = RequestParams.Builder()
        .merchant_token(merchantToken)
        .subunit_merchant_token(listOf(userToken))
        .begin_time(startDateTime.toProtoDateTime())
        .end_time(endDateTime.toProtoDateTime())
        .tz_name(currentTimeZone.zoneId().id)
        .build()
    return CustomReportRequest.Builder()
        .request_params(requestParams)
        .group_by_type(salesReportType.groupByTypes)
        .filter(filters(thisDeviceOnly, employeeFiltersSelection))
        .build()
  }

  /**
   * Returns one Filter per restricted dimension and an empty list when the request has no
   * restriction. For example, this device only plus two chosen employees gives two filters:
   * DEVICE_TOKEN with one value and EMPLOYEE with two values.
   */
  private fun filters(
    thisDeviceOnly: Boolean,
    employeeFiltersSelection: EmployeeFiltersSelection
  ): List<Filter> {
    return mutableListOf<Filter>().apply {
      if (thisDeviceOnly) {
        add(Filter.Builder()
            .group_by_type(GroupByType.DEVICE_TOKEN)
            .group_by_value(listOf(GroupByValue.Builder()
                .device(GroupByValue.Device.Builder()
                    .device_token(deviceIdProvider.getDeviceId())
                    .build())
                .build()))
            .build())
      }
      // Other selections add no employee filter. A SomeEmployeesSelection with an empty list still
      // adds an EMPLOYEE filter with no values.
      if (employeeFiltersSelection is EmployeeFiltersSelection.SomeEmployeesSelection) {
        add(Filter.Builder()
            .group_by_type(GroupByType.EMPLOYEE)
            .group_by_value(employeeFiltersSelection.employeeFilters.map { employeeFilter ->
              GroupByValue.Builder().employee(GroupByValue.Employee.Builder().run {
                // Each employee value sets exactly one field: a token for a named employee, or the
                // NO_EMPLOYEE translation type for sales with no employee attached.
                when (employeeFilter) {
                  is EmployeeFilter.SingleEmployeeFilter -> employee_token(employeeFilter.employeeToken)
                  is EmployeeFilter.UnattributedEmployeeFilter -> name_or_translation_type(
                      NameOrTranslationType.Builder()
                          .translation_type(TranslationType.NO_EMPLOYEE)
                          .build()
                  )
                }
              }.build())
                  .build()
            })
            .build())
      }
    }.toList()
  }
}
