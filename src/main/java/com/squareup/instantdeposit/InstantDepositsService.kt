/*
 * Declares the Retrofit call that posts a GetBalanceSummaryRequest to the balance summary
 * endpoint, returning the result wrapped in a StandardResponse subclass.
 */
package com.squareup.instantdeposit

import com.squareup.protos.client.deposits.GetBalanceSummaryRequest
import com.squareup.protos.client.deposits.GetBalanceSummaryResponse
import com.squareup.server.StandardResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface InstantDepositsService {
  @POST("/1.0/deposits/get-balance-summary")
  fun getBalanceSummary(@Body request: GetBalanceSummaryRequest): GetBalanceSummaryStandardResponse

  class GetBalanceSummaryStandardResponse(factory: StandardResponse.Factory<GetBalanceSummaryResponse>): StandardResponse<GetBalanceSummaryResponse>(factory) {
    /**
     * Success is taken from the eligibility status, so a response that arrives with
     * eligibility_status.success false still counts as unsuccessful.
     */
    override fun isSuccessful(response: GetBalanceSummaryResponse): Boolean =
        response.instant_deposit_details.eligibility_status.success
  }
}
