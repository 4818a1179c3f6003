package com.squareup.queue.redundant;

import com.squareup.logging.RemoteLog;

/** Checks on the sqlite half of the redundant queues. */
final class RedundantQueues {
  /** A remove from the tape must remove exactly one sqlite entry too; anything else is reported. */
  static void verifyRemoval(Integer removed) {
    if (removed == null || removed != 1) {
      RemoteLog.w(new IllegalStateException(
          "Removed " + removed + " sqlite entries for one tape removal"));
    }
  }

  private RedundantQueues() {
    throw new AssertionError();
  }
}
