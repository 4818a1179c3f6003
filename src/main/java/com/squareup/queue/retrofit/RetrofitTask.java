package com.squareup.queue.retrofit;

import com.squareup.server.SquareCallback;

import shadow.com.squareup.tape.Task;

/** A task of the app's queues: it makes its server call and reports to the callback. */
public interface RetrofitTask<T> extends Task<SquareCallback<T>> {
}
