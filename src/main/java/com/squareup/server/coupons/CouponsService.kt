package com.squareup.server.coupons

import com.squareup.protos.client.coupons.LookupCouponsRequest
import com.squareup.protos.client.coupons.LookupCouponsResponse
import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/**
 * The coupons service. Any parsed lookup counts as a response; callers check its status.
 */
interface CouponsService {
  /** The coupons whose code matches the request's query. */
  @POST("/1.0/coupons/lookup")
  fun lookup(@Body request: LookupCouponsRequest): AcceptedResponse<LookupCouponsResponse>
}
