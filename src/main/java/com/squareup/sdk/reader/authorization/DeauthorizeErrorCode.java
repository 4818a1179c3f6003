package com.squareup.sdk.reader.authorization;

import com.squareup.sdk.reader.core.ErrorCode;

/** Error codes of a deauthorization. */
public enum DeauthorizeErrorCode implements ErrorCode {
  /** The deauthorization was used in a wrong way; the debug code and message say how. */
  USAGE_ERROR;

  @Override public boolean isUsageError() {
    return this == USAGE_ERROR;
  }
}
