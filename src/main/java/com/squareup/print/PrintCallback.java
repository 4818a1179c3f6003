package com.squareup.print;

/** Receives the result of a {@link PrintQueueExecutor.PrintTask} on the main thread. */
public interface PrintCallback<T> {
  /** The result of a task: get returns it, or throws the task's failure. */
  interface PrintCallbackResult<T> {
    T get();
  }

  void call(PrintCallbackResult<T> result);
}
