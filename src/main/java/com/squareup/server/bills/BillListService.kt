package com.squareup.server.bills

import com.squareup.protos.client.bills.GetBillByTenderServerIdRequest
import com.squareup.protos.client.bills.GetBillByTenderServerIdResponse
import com.squareup.server.StatusResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/** The bills the server keeps: looked up by one of their tenders. */
interface BillListService {
  /** The bill that holds the tender of this server id. */
  @POST("/1.0/bills/get-bill-by-tender-server-id")
  fun getBillByTenderServerId(
    @Body request: GetBillByTenderServerIdRequest
  ): StatusResponse<GetBillByTenderServerIdResponse>
}
