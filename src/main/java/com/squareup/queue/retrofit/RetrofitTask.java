package com.squareup.queue.retrofit;

import com.squareup.server.SquareCallback;

import shadow.com.squareup.tape.Task;

/** A task of the app's queues: it makes its server call and reports to the callback. */
public interface RetrofitTask<T> extends Task<SquareCallback<T>> {
  /** What the queue's log lines show of the task: no card or customer data. */
  Object secureCopyWithoutPIIForLogs();
}
