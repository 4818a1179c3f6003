package com.squareup.sdk.reader.core;

import androidx.annotation.NonNull;

/**
 * The common shape of the SDK's result callbacks: one call with the outcome of an operation.
 */
public interface Callback<T> {
  void onResult(@NonNull T result);
}
