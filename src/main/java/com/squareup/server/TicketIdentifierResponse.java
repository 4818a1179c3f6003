package com.squareup.server;

/** The server's answer to {@link TicketIdentifierService}: the next ticket counter. */
public class TicketIdentifierResponse {
  public final int counter;

  public TicketIdentifierResponse(int counter) {
    this.counter = counter;
  }

  @Override public String toString() {
    return "TicketIdentifierResponse{counter=" + counter + "}";
  }
}
