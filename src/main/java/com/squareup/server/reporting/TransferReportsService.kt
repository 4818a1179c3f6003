/*
 * Declares four Retrofit POST calls for settlement reports, settled bill entries and pending
 * settlements. Each takes one proto request as its body and returns its own response type wrapped
 * in AcceptedResponse. The calls share no state, and the interface needs them in no particular
 * order.
 */
package com.squareup.server.reporting

import com.squareup.protos.client.settlements.PendingSettlementsRequest
import com.squareup.protos.client.settlements.PendingSettlementsResponse
import com.squareup.protos.client.settlements.SettledBillEntriesRequest
import com.squareup.protos.client.settlements.SettledBillEntriesResponse
import com.squareup.protos.client.settlements.SettlementReportLiteRequest
import com.squareup.protos.client.settlements.SettlementReportLiteResponse
import com.squareup.protos.client.settlements.SettlementReportRequest
import com.squareup.protos.client.settlements.SettlementReportResponse
import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface TransferReportsService {
  /**
   * Every path here starts with a slash and the /1.0/settlements prefix, so Retrofit resolves each
   * against the host root.
   */
  @POST("/1.0/settlements/settlement-report-lite")
  fun getSettlementReportLite(@Body request: SettlementReportLiteRequest):
      AcceptedResponse<SettlementReportLiteResponse>

  /**
   * The full and lite reports use distinct request and response types, so a caller cannot pass one
   * request to the other call.
   */
  @POST("/1.0/settlements/settlement-report")
  fun getSettlementReport(@Body request: SettlementReportRequest):
      AcceptedResponse<SettlementReportResponse>

  /**
   * Sends a SettledBillEntriesRequest and returns a SettledBillEntriesResponse in
   * AcceptedResponse.
   */
  @POST("/1.0/settlements/settled-bill-entries")
  fun getSettledBillEntries(@Body request: SettledBillEntriesRequest):
      AcceptedResponse<SettledBillEntriesResponse>

  @POST("/1.0/settlements/pending-settlements")
  fun getPendingSettlements(@Body request: PendingSettlementsRequest):
      AcceptedResponse<PendingSettlementsResponse>
}
