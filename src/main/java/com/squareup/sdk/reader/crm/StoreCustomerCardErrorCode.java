package com.squareup.sdk.reader.crm;

import com.squareup.sdk.reader.core.ErrorCode;

/** Error codes of storing a customer's card. */
public enum StoreCustomerCardErrorCode implements ErrorCode {
  CANCELED,
  NO_NETWORK,
  SDK_NOT_AUTHORIZED,
  INVALID_CUSTOMER_ID,
  USAGE_ERROR;

  @Override public boolean isUsageError() {
    return this == USAGE_ERROR;
  }
}
