package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.server.SimpleResponse;

/**
 * A task of the logged-in queues, answered with a {@link SimpleResponse}. {@code C} is the
 * component that sets its transient members again after the task is read back from its queue.
 */
public interface LoggedInTask<C> extends RetrofitTask<SimpleResponse> {
  void inject(C component);
}
