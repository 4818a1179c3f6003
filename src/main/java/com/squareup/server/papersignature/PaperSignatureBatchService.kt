package com.squareup.server.papersignature

import com.squareup.protos.client.bills.SettleTipsRequest
import com.squareup.protos.client.bills.SettleTipsResponse
import com.squareup.server.StatusResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/** The server's paper signature batch endpoints (ServicesReleaseModule makes it). */
interface PaperSignatureBatchService {
  /** Settles the tips of tenders whose buyers signed printed receipts, all at once. */
  @POST("/1.0/papersignature/settle-tips")
  fun settleTips(@Body request: SettleTipsRequest): StatusResponse<SettleTipsResponse>
}
