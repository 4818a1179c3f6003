package com.squareup.sdk.reader.core;

import androidx.annotation.NonNull;

import com.squareup.util.Res;

/**
 * An error result enum of the SDK: a public error code with a debug code and the resources of its
 * seller and debug messages, turned into a {@link ResultError} by {@link #toResultError(Res)}.
 */
public interface ReaderSdkErrorResult<C extends ErrorCode> {
  @NonNull C getCode();

  @NonNull String getDebugCode();

  int getMessageResourceId();

  int getDebugMessageResourceId();

  @NonNull <S> Result<S, ResultError<C>> toResultError(@NonNull Res res);
}
