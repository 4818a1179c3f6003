/*
 * Retrofit interface that posts a custom report request and returns the response wrapped in an
 * accepted-response type.
 */
package com.squareup.customreport.data.service

import com.squareup.protos.beemo.api.v3.reporting.CustomReportRequest
import com.squareup.protos.beemo.api.v3.reporting.CustomReportResponse
import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.Headers
import shadow.retrofit2.http.POST

interface CustomReportService {
  /**
   * Every call sends this gzip header with the POST.
   */
  @Headers("X-Square-Gzip: true") @POST("/1.0/reports/custom")
  fun getCustomReport(@Body request: CustomReportRequest): AcceptedResponse<CustomReportResponse>
}
