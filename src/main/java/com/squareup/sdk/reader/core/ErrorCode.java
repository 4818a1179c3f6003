package com.squareup.sdk.reader.core;

/**
 * Implemented by the public error code enums. A usage error is a mistake of the calling app, and
 * its message is the generic developer error message.
 */
public interface ErrorCode {
  boolean isUsageError();
}
