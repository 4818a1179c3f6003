package com.squareup.sdk.reader.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.sdk.reader.internal.InternalSdkHelper;

/**
 * Represents either a successful result whose value is accessed with {@link #getSuccessValue()},
 * or an error whose value is accessed with {@link #getError()}. Which value is present depends on
 * if this is a success ({@link #isSuccess()} returns true) or an error ({@link #isError()} returns
 * true).
 */
public final class Result<S, E> {

  /**
   * Creates a result with an error value.
   */
  @NonNull public static <S, E> Result<S, E> newError(@NonNull E error) {
    // A null error is rejected because isSuccess() treats a missing error as success, so a null
    // here would silently produce a success result.
    return new Result<>(null, InternalSdkHelper.nonNull(error, "error"));
  }

  /**
   * Creates a result with a success value.
   *
   * @see #newSuccess()
   */
  @NonNull public static <S, E> Result<S, E> newSuccess(@NonNull S successValue) {
    InternalSdkHelper.nonNull(successValue, "successValue");
    // A null success value is rejected, so the only way to build a success with no value is
    // newSuccess(), which fixes S to Void.
    return new Result<>(InternalSdkHelper.nonNull(successValue, "successValue"), null);
  }

  /**
   * Creates a success result with no value.
   */
  @NonNull public static <E> Result<Void, E> newSuccess() {
    // Both fields are null, so isSuccess() is true, hasSuccessValue() is false and
    // getSuccessValue() throws.
    return new Result<>(null, null);
  }

  /**
   * At most one field is non-null, and a non-null error alone decides that this is an error
   * result.
   */
  @Nullable private final S successValue;
  @Nullable private final E error;

  private Result(@Nullable S successValue, @Nullable E error) {
    this.successValue = successValue;
    this.error = error;
  }

  /**
   * The successful result of the operation. If the result is not successful, an exception will be
   * thrown instead. If this is a successful result with a null value, an exception will also be
   * thrown.
   *
   * @see #hasSuccessValue()
   */
  @NonNull public S getSuccessValue() throws IllegalStateException {
    // The state is checked before the value, so an error result reports the wrong-state message
    // rather than the no-value one.
    if (!isSuccess()) {
      throw new IllegalStateException(
          "Cannot call getSuccessValue() when isSuccess() returns false");
    }
    if (successValue == null) {
      throw new IllegalStateException(
          "Cannot call getSuccessValue() on a successful operation with no value");
    }
    return successValue;
  }

  /**
   * Whether {@link #getSuccessValue()} would return a non-null result.
   */
  public boolean hasSuccessValue() {
    return successValue != null;
  }

  /**
   * The error of the operation. If the operation did not result in an error, an exception will be
   * thrown instead.
   */
  @NonNull public E getError() throws IllegalStateException {
    if (!isError()) {
      throw new IllegalStateException("Cannot call getError() when isError() returns false");
    }
    // Never null here, because isError() has just confirmed the error is set.
    return error;
  }

  /**
   * Whether this operation resulted in an error. If this operation is not an error (a success),
   * then the success value can be accessed by calling {@link #getSuccessValue()}.
   */
  public boolean isError() {
    return error != null;
  }

  /**
   * Whether this operation was successful. If this operation is a success, then the success value
   * can be accessed by calling {@link #getSuccessValue()}. If this operation is not a success, the
   * error can be accessed by calling {@link #getError()}.
   *
   * @see #isError()
   */
  public boolean isSuccess() {
    return error == null;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Result result = (Result) o;

    if (successValue != null ? !successValue.equals(result.successValue)
        : result.successValue != null) {
      return false;
    }
    return error != null ? error.equals(result.error) : result.error == null;
  }

  @Override public int hashCode() {
    // Null fields count as 0, matching equals. For example, success hash 5 and no error gives 31 *
    // 5 + 0 = 155.
    int result = successValue != null ? successValue.hashCode() : 0;
    result = 31 * result + (error != null ? error.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    // The error is checked first; an error result never carries a success value.
    if (error != null) {
      return "Result{isError=true, error=\"" + error + "\"}";
    } else if (successValue == null) {
      return "Result{isError=false, successValue=no value}";
    }
    return "Result{isError=false, successValue=" + successValue + "}";
  }
}
