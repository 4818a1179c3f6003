package com.squareup.sdk.reader.checkout;

import com.squareup.sdk.reader.core.ErrorCode;

/** Error codes of a checkout. */
public enum CheckoutErrorCode implements ErrorCode {
  /** The SDK is not authorized; authorize before starting a checkout. */
  SDK_NOT_AUTHORIZED,
  /** The seller canceled the checkout. */
  CANCELED,
  /** The checkout was used in a wrong way; the debug code and message say how. */
  USAGE_ERROR;

  @Override public boolean isUsageError() {
    return this == USAGE_ERROR;
  }
}
