/*
 * Declares a Retrofit POST that creates a deposits transfer, and judges the reply successful by
 * whether it carries a balance activity.
 */
package com.squareup.balance.core.server.transfers

import com.squareup.protos.deposits.CreateTransferRequest
import com.squareup.protos.deposits.CreateTransferResponse
import com.squareup.server.StandardResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface TransfersService {
  class CreateTransferStandardResponse(
    factory: StandardResponse.Factory<CreateTransferResponse>
  ) : StandardResponse<CreateTransferResponse>(factory) {
    /**
     * Success depends on presence, not on a result enum. Any reply with a non-null
     * balance_activity counts as successful.
     */
    override fun isSuccessful(response: CreateTransferResponse): Boolean {
      return response.balance_activity != null
    }
  }

  @POST("/1.0/deposits/create-transfer")
  fun createTransfer(@Body request: CreateTransferRequest): CreateTransferStandardResponse
}
