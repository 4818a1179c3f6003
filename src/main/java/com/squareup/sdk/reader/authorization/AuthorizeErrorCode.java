package com.squareup.sdk.reader.authorization;

import com.squareup.sdk.reader.core.ErrorCode;

/** Error codes of an authorization. */
public enum AuthorizeErrorCode implements ErrorCode {
  /** There was no network connection; trying again later may succeed. */
  NO_NETWORK,
  /** The authorization was used in a wrong way; the debug code and message say how. */
  USAGE_ERROR;

  @Override public boolean isUsageError() {
    return this == USAGE_ERROR;
  }
}
