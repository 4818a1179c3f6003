package com.squareup.opentickets;

/** Keeps the open tickets in step with the server by syncing them now and then. */
public interface TicketsSweeperManager {
  /** Starts the periodic sync, if open tickets are on. */
  void schedulePeriodicSync();

  void stopSyncing();
}
