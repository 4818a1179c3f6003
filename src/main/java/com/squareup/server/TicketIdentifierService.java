package com.squareup.server;

import shadow.retrofit.Callback;
import shadow.retrofit.http.POST;

/**
 * Hands out the next automatic ticket identifier, a counter kept by the server. The tree gives no
 * path for this call: it follows the tickets service's form.
 */
public interface TicketIdentifierService {
  @POST("/1.0/tickets/next-identifier")
  void getTicketIdentifier(Callback<TicketIdentifierResponse> callback);
}
