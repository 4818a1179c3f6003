package com.squareup.tickets;

import shadow.mortar.bundler.Bundler;

/** The open tickets store. */
public interface Tickets {
  /** Saves and restores the store's in-memory state with the main activity. */
  Bundler getBundler();

  /** The store's own side, which the logged-in scope closes at logout. */
  interface InternalTickets {
    void close();
  }
}
