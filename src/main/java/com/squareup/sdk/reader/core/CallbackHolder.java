package com.squareup.sdk.reader.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the callbacks added to a manager and sends each result to all of them, in the order they
 * were added.
 */
public final class CallbackHolder<T> {
  private final List<Callback<T>> callbacks = new ArrayList<>();

  @NonNull public CallbackReference add(@NonNull final Callback<T> callback) {
    callbacks.add(callback);
    return new CallbackReference() {
      @Override public void clear() {
        callbacks.remove(callback);
      }
    };
  }

  public void sendResult(@NonNull T result) {
    // A copy, so a callback may clear its reference (or add another) while results are sent.
    for (Callback<T> callback : new ArrayList<>(callbacks)) {
      callback.onResult(result);
    }
  }
}
