package com.squareup.queue;

/**
 * A task of the logged-in transaction queue whose server call runs on the RPC thread; {@code T}
 * is the call's response.
 */
public abstract class TransactionRpcThreadTask<T>
    extends RpcThreadTask<T, TransactionTasksComponent> implements LoggedInTransactionTask {
}
