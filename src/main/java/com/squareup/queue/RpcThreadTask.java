package com.squareup.queue;

import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.thread.Main;
import com.squareup.thread.Rpc;

import javax.inject.Inject;

import rx.Scheduler;
import rx.Single;

import shadow.retrofit.RetrofitError;

/**
 * A queued task whose server call runs on the RPC thread. {@code T} is the call's response,
 * {@code U} the component that injects the task's transient members. The response is handled on
 * the main thread, and the callback hears the {@link SimpleResponse} that handling makes.
 */
public abstract class RpcThreadTask<T, U> implements LoggedInTask<U> {
  @Inject @Main transient Scheduler mainScheduler;
  @Inject @Rpc transient Scheduler rpcScheduler;

  /** Makes the server call; runs on the RPC thread. */
  protected abstract T callOnRpcThread();

  /** Turns the server's answer into the queue's result; runs on the main thread. */
  protected abstract SimpleResponse handleResponseOnMainThread(T response);

  /**
   * A {@link RetrofitError} from the call goes to the callback's {@code failure}, which sorts it
   * into network, session, client and server errors; anything else is unexpected.
   */
  @Override public void execute(final SquareCallback<SimpleResponse> callback) {
    Single.fromCallable(this::callOnRpcThread)
        .subscribeOn(rpcScheduler)
        .observeOn(mainScheduler)
        .subscribe(response -> callback.call(handleResponseOnMainThread(response)), error -> {
          if (error instanceof RetrofitError) {
            callback.failure((RetrofitError) error);
          } else {
            callback.unexpectedError(error);
          }
        });
  }

  /** Sets the task's transient members again, as after the task is read back from its queue. */
  @Override public abstract void inject(U component);

  /** What the task's log lines show of it: no card or customer data. */
  @Override public abstract Object secureCopyWithoutPIIForLogs();
}
