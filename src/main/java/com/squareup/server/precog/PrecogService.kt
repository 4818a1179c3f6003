/*
 * Declares a Retrofit call that posts a merchant-token signals request and returns the response
 * wrapped in AcceptedResponse.
 */
package com.squareup.server.precog

import com.squareup.protos.precog.GetSignalsByMerchantTokenRequest
import com.squareup.protos.precog.GetSignalsByMerchantTokenResponse
import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface PrecogService {
  /**
   * The leading slash makes Retrofit resolve this path against the host root.
   */
  @POST("/api/v1/precog/signals-by-merchant-token")
  fun getSignalsByMerchantToken(
    @Body request: GetSignalsByMerchantTokenRequest
  ): AcceptedResponse<GetSignalsByMerchantTokenResponse>
}
