/*
 * Declares the Retrofit endpoint that posts a ListTransactionsRequest as the JSON-free body to the
 * search path and returns its ListTransactionsResponse wrapped in an AcceptedResponse.
 */
package com.squareup.server.transactions

import com.squareup.protos.transactionsfe.ListTransactionsRequest
import com.squareup.protos.transactionsfe.ListTransactionsResponse
import com.squareup.server.AcceptedResponse

import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface ProcessedTransactionsService {
  @POST("/1.0/transactions/search")
  fun getTransactionSummaries(
    @Body request: ListTransactionsRequest
  ): AcceptedResponse<ListTransactionsResponse>
}
