/*
 * Each call posts one request proto as the body and returns the response proto wrapped in
 * StatusResponse.
 */
package com.squareup.server.tickets

import com.squareup.protos.client.tickets.v2.ListRequest
import com.squareup.protos.client.tickets.v2.ListResponse
import com.squareup.protos.client.tickets.v2.UpdateRequest
import com.squareup.protos.client.tickets.v2.UpdateResponse
import com.squareup.server.StatusResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/** The server's open tickets: a response succeeds by its status. */
interface TicketsService {
  /**
   * Listing takes no paging or filter arguments here; whatever narrows the list travels inside
   * ListRequest.
   */
  @POST("/1.0/tickets/list")
  fun listTickets(@Body request: ListRequest): StatusResponse<ListResponse>

  @POST("/1.0/tickets/update")
  fun updateTicket(@Body request: UpdateRequest): StatusResponse<UpdateResponse>
}
