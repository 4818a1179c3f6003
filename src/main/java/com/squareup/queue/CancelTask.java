package com.squareup.queue;

/**
 * A task that takes an authorized payment back off the server: the whole bill, or only the
 * tenders this payment added to it.
 */
public interface CancelTask extends LoggedInTransactionTask, EnqueueableTask {
}
