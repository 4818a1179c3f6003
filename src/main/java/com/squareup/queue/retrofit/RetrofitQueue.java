package com.squareup.queue.retrofit;

import java.util.List;

import shadow.com.squareup.tape.ObjectQueue;

/** A queue of {@link RetrofitTask}s that is closed when the user logs out. */
public interface RetrofitQueue extends ObjectQueue<RetrofitTask> {
  /** Closes the queue, or, while closing is delayed, once the delay ends. */
  void close();

  /** While true, {@link #close} waits; setting it back to false closes a queue asked to close. */
  void delayClose(boolean delayClose);

  /** Every task in the queue, oldest first. */
  @Deprecated List<RetrofitTask> asList();
}
