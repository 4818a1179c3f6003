package com.squareup.print;

/**
 * Gives a new cart an automatic ticket identifier (a number from the server) when kitchen
 * printing stations need one.
 */
public interface TicketAutoIdentifiers {
  /** Asks the server for the next identifier, unless the transaction needs none. */
  void requestTicketIdentifierIfNecessary();

  /** Drops the answer of the request in flight, if any. */
  void cancelTicketIdentifierRequest();
}
