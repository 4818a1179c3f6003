/*
 * Declares a capture-tenders call that posts a proto request and returns the response message
 * itself, not a wrapper.
 */
package com.squareup.server.tenders

import com.squareup.protos.client.bills.CaptureTendersRequest
import com.squareup.protos.client.bills.CaptureTendersResponse
import shadow.retrofit.http.Body
import shadow.retrofit.http.Headers
import shadow.retrofit.http.POST

interface CaptureTenderService {
  @POST("/1.0/bills/capture-tenders")
  @Headers("Accept: application/x-protobuf")
  fun captureTenders(@Body request: CaptureTendersRequest): CaptureTendersResponse
}
