package com.squareup.sdk.reader.core;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.internal.InternalSdkHelper;

/**
 * Contains information about an error result from one of the SDK's operations.
 * The code identifies a particular error.
 * <p>The message is an error message that should be displayed to the user.
 * <p>The debug code and debug message are intended to help figure out the cause of the error in
 * case the error message is insufficient to correct the issue.
 */
public final class ResultError<C> {
  /**
   * All four fields are guaranteed non-null by the constructor, which is why equals and hashCode
   * skip null checks.
   */
  private final C code;
  private final String message;
  private final String debugCode;
  private final String debugMessage;

  public ResultError(@NonNull C code, @NonNull String message, @NonNull String debugCode,
      @NonNull String debugMessage) {
    this.code = InternalSdkHelper.nonNull(code, "code");
    this.message = InternalSdkHelper.nonNull(message, "message");
    this.debugCode = InternalSdkHelper.nonNull(debugCode, "debugCode");
    this.debugMessage = InternalSdkHelper.nonNull(debugMessage, "debugMessage");
  }

  @NonNull public C getCode() {
    return code;
  }

  @NonNull public String getMessage() {
    return message;
  }

  @NonNull public String getDebugCode() {
    return debugCode;
  }

  @NonNull public String getDebugMessage() {
    return debugMessage;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ResultError that = (ResultError) o;

    // Two errors are equal only if the code and all three strings match.
    if (!code.equals(that.code)) return false;
    if (!message.equals(that.message)) return false;
    if (!debugCode.equals(that.debugCode)) return false;
    return debugMessage.equals(that.debugMessage);
  }

  @Override
  public int hashCode() {
    // Fields are combined in the same order equals compares them. Keep both methods in step when
    // adding a field.
    int result = code.hashCode();
    result = 31 * result + message.hashCode();
    result = 31 * result + debugCode.hashCode();
    result = 31 * result + debugMessage.hashCode();
    return result;
  }

  @Override public String toString() {
    return "ResultError{"
        + "code=" + code
        + ", message='" + message + '\''
        + ", debugCode='" + debugCode + '\''
        + ", debugMessage='" + debugMessage + '\''
        + '}';
  }
}
