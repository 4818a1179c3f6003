package com.squareup.sdk.reader.hardware;

import com.squareup.sdk.reader.core.ErrorCode;

/** Error codes of the reader settings activity. */
public enum ReaderSettingsErrorCode implements ErrorCode {
  /** The SDK is not authorized; authorize before opening the reader settings. */
  SDK_NOT_AUTHORIZED,
  /** The reader settings were used in a wrong way; the debug code and message say how. */
  USAGE_ERROR;

  @Override public boolean isUsageError() {
    return this == USAGE_ERROR;
  }
}
