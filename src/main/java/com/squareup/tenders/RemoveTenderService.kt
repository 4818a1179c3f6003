/*
 * Declares one HTTP call: a POST to the remove-tenders path that sends a RemoveTendersRequest body
 * and asks, through its Accept header, for a protobuf RemoveTendersResponse.
 */
package com.squareup.tenders

import com.squareup.protos.client.bills.RemoveTendersRequest
import com.squareup.protos.client.bills.RemoveTendersResponse
import shadow.retrofit.http.Body
import shadow.retrofit.http.Headers
import shadow.retrofit.http.POST

interface RemoveTenderService {
  @POST("/1.0/bills/remove-tenders")
  @Headers("Accept: application/x-protobuf")
  fun removeTenders(@Body request: RemoveTendersRequest): RemoveTendersResponse
}
