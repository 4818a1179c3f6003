package com.squareup.queue;

import com.squareup.server.SimpleResponse;
import com.squareup.queue.retrofit.RetrofitTask;

/**
 * A task of the logged-in transaction queue: a server call answered with a {@link SimpleResponse},
 * whose transient members {@link TransactionTasksComponent} sets after the task is read back.
 */
public interface LoggedInTransactionTask extends RetrofitTask<SimpleResponse> {
  void inject(TransactionTasksComponent component);

  /** What the task's log lines show of it: no customer data. */
  Object secureCopyWithoutPIIForLogs();
}
