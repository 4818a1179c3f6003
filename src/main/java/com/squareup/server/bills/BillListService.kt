package com.squareup.server.bills

import com.squareup.protos.client.bills.GetBillByTenderServerIdRequest
import com.squareup.protos.client.bills.GetBillByTenderServerIdResponse
import com.squareup.protos.client.bills.GetBillFamiliesRequest
import com.squareup.protos.client.bills.GetBillFamiliesResponse
import com.squareup.protos.client.bills.GetResidualBillRequest
import com.squareup.protos.client.bills.GetResidualBillResponse
import com.squareup.protos.client.bills.IssueRefundsRequest
import com.squareup.protos.client.bills.IssueRefundsResponse
import com.squareup.server.StatusResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/**
 * The bills the server keeps: looked up by one of their tenders, listed a page at a time, or
 * refunded.
 */
interface BillListService {
  /** The bill that holds the tender of this server id. */
  @POST("/1.0/bills/get-bill-by-tender-server-id")
  fun getBillByTenderServerId(
    @Body request: GetBillByTenderServerIdRequest
  ): StatusResponse<GetBillByTenderServerIdResponse>

  /** A page of the bill families that match the request's query, newest first. */
  @POST("/1.0/bills/get-bill-families")
  fun getBillFamilies(
    @Body request: GetBillFamiliesRequest
  ): StatusResponse<GetBillFamiliesResponse>

  /** What of the request's bill can still be refunded. */
  @POST("/1.0/bills/get-residual-bill")
  fun getResidualBill(
    @Body request: GetResidualBillRequest
  ): StatusResponse<GetResidualBillResponse>

  /** Refunds the request's tenders; the response holds the refund bill. */
  @POST("/1.0/bills/issue-refunds")
  fun issueRefunds(
    @Body request: IssueRefundsRequest
  ): StatusResponse<IssueRefundsResponse>
}
