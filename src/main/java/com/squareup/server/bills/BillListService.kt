package com.squareup.server.bills

import com.squareup.protos.client.bills.GetBillByTenderServerIdRequest
import com.squareup.protos.client.bills.GetBillByTenderServerIdResponse
import com.squareup.protos.client.bills.GetBillFamiliesRequest
import com.squareup.protos.client.bills.GetBillFamiliesResponse
import com.squareup.server.StatusResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/** The bills the server keeps: looked up by one of their tenders, or listed a page at a time. */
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
}
