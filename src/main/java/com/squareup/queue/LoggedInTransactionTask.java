package com.squareup.queue;

import com.squareup.server.SimpleResponse;

/**
 * A task of the logged-in transaction queue: a server call answered with a {@link SimpleResponse},
 * whose transient members {@link TransactionTasksComponent} sets after the task is read back.
 */
public interface LoggedInTransactionTask extends LoggedInTask<TransactionTasksComponent> {
}
