package com.squareup.queue;

/**
 * A queued task whose server call runs on the RPC thread. {@code T} is the call's response,
 * {@code U} the component that injects the task's transient members.
 */
public abstract class RpcThreadTask<T, U> {
  /** Makes the server call; runs on the RPC thread. */
  protected abstract T callOnRpcThread();

  /** Sets the task's transient members again, as after the task is read back from its queue. */
  public abstract void inject(U component);

  /** What the task's log lines show of it: no card or customer data. */
  public abstract Object secureCopyWithoutPIIForLogs();
}
