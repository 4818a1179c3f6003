package com.squareup.ms

import com.squareup.protos.client.flipper.GetTicketRequest
import com.squareup.protos.client.flipper.GetTicketResponse
import com.squareup.server.StandardResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/** Carries the device-integrity checker's frames to the server and its answers back. */
interface MinesweeperService {
  @POST("/1.0/flipper/get-ticket")
  fun sendMinesweeperFrame(@Body request: GetTicketRequest): GetTicketStandardResponse

  /** Any answer the server gives counts: it may hold a new ticket, a frame, or neither. */
  class GetTicketStandardResponse(
    factory: Factory<GetTicketResponse>
  ) : StandardResponse<GetTicketResponse>(factory) {
    override fun isSuccessful(response: GetTicketResponse) = true
  }
}
