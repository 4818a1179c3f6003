package com.squareup.print;

/**
 * Runs work against the {@link PrintJobQueue} off the main thread. Calls are made on the main
 * thread, and callbacks come back on it.
 */
public interface PrintQueueExecutor {
  /** Work on the queue that returns nothing. */
  interface PrintWork {
    void perform(PrintJobQueue queue);
  }

  /** Work on the queue whose result is handed to a {@link PrintCallback}. */
  interface PrintTask<T> {
    T perform(PrintJobQueue queue);
  }

  void execute(PrintWork work);

  /** Runs afterWork on the main thread once work is done. */
  void execute(PrintWork work, Runnable afterWork);

  /** Hands the task's result, or its failure, to callback on the main thread. */
  <T> void execute(PrintTask<T> task, PrintCallback<T> callback);
}
