package com.squareup.sdk.reader.crm;

import com.squareup.sdk.reader.api.R;
import com.squareup.sdk.reader.core.ReaderSdkErrorResult;
import com.squareup.sdk.reader.core.ReaderSdkErrorResultKt;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;
import com.squareup.util.Res;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Each constant pairs a public error code with a debug code and message resources. toResultError
 * turns them into the ResultError handed to callbacks.
 */
public enum StoreCardErrorResult
    implements ReaderSdkErrorResult<StoreCustomerCardErrorCode> {

  /** The Seller canceled the flow. */
  CANCELED(StoreCustomerCardErrorCode.CANCELED, R.string.seller_message_storecard_canceled,
      R.string.debug_message_storecard_canceled),

  /** The flow failed because there was no network connectivity. */
  NO_NETWORK(StoreCustomerCardErrorCode.NO_NETWORK, R.string.seller_message_no_network,
      R.string.debug_message_storecard_no_network),

  /** The flow failed because the SDK has not been authorized. */
  SDK_NOT_AUTHORIZED(StoreCustomerCardErrorCode.SDK_NOT_AUTHORIZED,
      R.string.seller_message_device_not_authorized,
      R.string.debug_message_checkout_not_authorized),

  /**
   * Uses the seller-message constructor, so its debug code is "storecard_invalid_customer_id".
   */
  INVALID_CUSTOMER_ID(StoreCustomerCardErrorCode.INVALID_CUSTOMER_ID, R.string.seller_message_invalid_customer_id,
      R.string.debug_message_invalid_customer_id),

  /** The storecard activity was attempted to be started from a non-main thread. */
  NOT_ON_MAIN_THREAD(StoreCustomerCardErrorCode.USAGE_ERROR, ProgrammerError.NOT_ON_MAIN_THREAD,
      R.string.debug_message_not_on_main_thread),

  /** The storecard activity failed because card processing has not been activated. */
  NOT_ACTIVATED(StoreCustomerCardErrorCode.USAGE_ERROR, ProgrammerError.CARD_PROCESSING_NOT_ACTIVATED,
      R.string.debug_message_card_processing_not_activated),

  /** The Square API returned a null result. */
  NULL_RESULT(StoreCustomerCardErrorCode.USAGE_ERROR, ProgrammerError.UNEXPECTED,
      R.string.debug_message_unexpected),

  /** The Square API sent a result to a previously attempted storecard. This shouldn't happen. */
  STALE_REQUEST(StoreCustomerCardErrorCode.USAGE_ERROR, ProgrammerError.STALE_REQUEST,
      R.string.debug_message_stale_checkout_request),

  UNEXPECTED(StoreCustomerCardErrorCode.USAGE_ERROR, ProgrammerError.UNEXPECTED,
      R.string.debug_message_unexpected),
  ;

  /** Debug codes for usage errors. */
  private enum ProgrammerError {
    /** Card processing has not been activated. */
    CARD_PROCESSING_NOT_ACTIVATED,

    /** The customer id is invalid. */
    INVALID_CUSTOMER_ID,

    /** The storecard activity was attempted to be started from a non-main thread. */
    NOT_ON_MAIN_THREAD,

    /** The Square API sent a result to a previously attempted storecard. This shouldn't happen. */
    STALE_REQUEST,

    UNEXPECTED,
  }

  final StoreCustomerCardErrorCode code;
  final String debugCode;
  final int messageResourceId;
  final int debugMessageResourceId;

  StoreCardErrorResult(StoreCustomerCardErrorCode code, int messageResourceId,
      int debugMessageResourceId) {
    this.code = code;
    // NO_NETWORK gives "storecard_no_network". Locale.US keeps the lowercasing the same on every
    // device locale.
    this.debugCode = StoreCardErrorResults.STORECARD_PREFIX + code.name().toLowerCase(Locale.US);
    this.messageResourceId = messageResourceId;
    this.debugMessageResourceId = debugMessageResourceId;
  }

  StoreCardErrorResult(StoreCustomerCardErrorCode code, ProgrammerError error,
      int debugMessageResourceId) {
    this.code = code;
    this.debugCode = error.name().toLowerCase(Locale.US);
    // All usage errors show the same developer message to the user; only the debug message
    // differs.
    this.messageResourceId = R.string.developer_error_message;
    this.debugMessageResourceId = debugMessageResourceId;
  }

  @Override @NotNull public StoreCustomerCardErrorCode getCode() {
    return code;
  }

  @Override @NotNull public String getDebugCode() {
    return debugCode;
  }

  @Override public int getMessageResourceId() {
    return messageResourceId;
  }

  @Override public int getDebugMessageResourceId() {
    return debugMessageResourceId;
  }

  @Override @NotNull public <S> Result<S, ResultError<StoreCustomerCardErrorCode>> toResultError(
      @NotNull Res res) {
    return ReaderSdkErrorResultKt.toResultErrorStatic(res, this);
  }
}
