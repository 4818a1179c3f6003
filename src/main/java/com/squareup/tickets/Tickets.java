package com.squareup.tickets;

import com.squareup.protos.client.IdPair;

import shadow.mortar.bundler.Bundler;

/** The open tickets store. */
public interface Tickets {
  /** Saves and restores the store's in-memory state with the main activity. */
  Bundler getBundler();

  /** Gives the open ticket the id of the payment or bill that closed it. */
  void updateTerminalId(String ticketId, IdPair terminalId);

  /** The store's own side, which the logged-in scope closes at logout. */
  interface InternalTickets {
    void close();
  }
}
