package com.squareup.queue;

/** A task of {@link QueueModule} whose server call runs on the RPC thread. */
public abstract class QueueModuleRpcThreadTask<T> extends RpcThreadTask<T, QueueModule.Component>
    implements QueueModule.LoggedInQueueModuleTask {
}
