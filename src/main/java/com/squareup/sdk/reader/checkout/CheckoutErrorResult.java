/*
 * Each constant carries its public CheckoutErrorCode, a debug code string and two string resource
 * ids, fixed by one of two constructors. Constants built from a CheckoutErrorCode keep that code
 * and their own seller message. Every constant built from a DebugCode becomes USAGE_ERROR with the
 * developer error message. Either way, the debug code is "checkout_" followed by a lowercased enum
 * name. toResultError hands the finished constant to the shared helper of ReaderSdkErrorResult.
 */
package com.squareup.sdk.reader.checkout;

import com.squareup.sdk.reader.api.R;
import com.squareup.sdk.reader.core.ReaderSdkErrorResult;
import com.squareup.sdk.reader.core.ReaderSdkErrorResultKt;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;
import com.squareup.util.Res;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Possible error results of a checkout, each with its public code, debug code and message
 * resources.
 */
public enum CheckoutErrorResult implements ReaderSdkErrorResult<CheckoutErrorCode> {
  /** The seller canceled the checkout. */
  CANCELED(CheckoutErrorCode.CANCELED, R.string.seller_message_checkout_canceled,
      R.string.debug_message_checkout_canceled),

  /** The SDK is not authorized. */
  SDK_NOT_AUTHORIZED(CheckoutErrorCode.SDK_NOT_AUTHORIZED,
      R.string.seller_message_device_not_authorized,
      R.string.debug_message_checkout_not_authorized),

  /**
   * From here on the constants are usage errors: the public code is USAGE_ERROR and the DebugCode
   * name supplies the debug code, so this one gives checkout_not_on_main_thread.
   */
  NOT_ON_MAIN_THREAD(DebugCode.NOT_ON_MAIN_THREAD, R.string.debug_message_not_on_main_thread),

  NULL_REQUEST(DebugCode.NULL_REQUEST, R.string.debug_message_checkout_null_request),

  NEGATIVE_AMOUNT(DebugCode.NEGATIVE_AMOUNT, R.string.debug_message_checkout_negative_amount),

  EMPTY_TIP_PERCENTAGES(DebugCode.EMPTY_TIP_PERCENTAGES,
      R.string.debug_message_checkout_empty_tip_percentages),

  TOO_MANY_TIP_PERCENTAGES(DebugCode.TOO_MANY_TIP_PERCENTAGES,
      R.string.debug_message_checkout_too_many_tip_percentages),

  INVALID_TIP_PERCENTAGES(DebugCode.INVALID_TIP_PERCENTAGES,
      R.string.debug_message_checkout_invalid_tip_percentages),

  /** Another checkout is still running. */
  TRANSACTION_ALREADY_IN_PROGRESS(DebugCode.TRANSACTION_ALREADY_IN_PROGRESS,
      R.string.debug_message_checkout_already_in_progress),

  AMOUNT_TOO_LOW(DebugCode.AMOUNT_TOO_LOW, R.string.debug_message_checkout_amount_too_low),

  AMOUNT_TOO_HIGH(DebugCode.AMOUNT_TOO_HIGH, R.string.debug_message_checkout_amount_too_high),

  /**
   * The constant's name and its debug code differ here, because the debug code comes from the
   * DebugCode: checkout_card_processing_not_activated.
   */
  NOT_ACTIVATED(DebugCode.CARD_PROCESSING_NOT_ACTIVATED,
      R.string.debug_message_card_processing_not_activated),

  /** A result arrived for an earlier checkout. */
  STALE_REQUEST(DebugCode.STALE_REQUEST, R.string.debug_message_stale_checkout_request),

  /** The checkout activity finished without a result. */
  NULL_RESULT(DebugCode.UNEXPECTED, R.string.debug_message_unexpected),

  /**
   * Shares DebugCode.UNEXPECTED and its debug message with NULL_RESULT. Both report
   * checkout_unexpected, and only the constant itself tells them apart.
   */
  UNEXPECTED(DebugCode.UNEXPECTED, R.string.debug_message_unexpected);

  /**
   * The prefix of every debug code in this enum.
   */
  private static final String CHECKOUT_PREFIX = "checkout_";

  private final CheckoutErrorCode code;
  private final String debugCode;
  private final int messageResourceId;
  private final int debugMessageResourceId;

  /** A seller-facing error; NO_NETWORK-style codes give "checkout_" plus the code's name. */
  CheckoutErrorResult(CheckoutErrorCode code, int messageResourceId, int debugMessageResourceId) {
    this.code = code;
    // For CANCELED this gives checkout_canceled, and for SDK_NOT_AUTHORIZED it gives
    // checkout_sdk_not_authorized. Locale.US keeps the lowercasing independent of the device's
    // language, which matters for letters such as I.
    this.debugCode = CHECKOUT_PREFIX + code.name().toLowerCase(Locale.US);
    this.messageResourceId = messageResourceId;
    this.debugMessageResourceId = debugMessageResourceId;
  }

  /** A usage error: the seller sees the developer error message with the debug code. */
  CheckoutErrorResult(DebugCode debugCode, int debugMessageResourceId) {
    this.code = CheckoutErrorCode.USAGE_ERROR;
    this.debugCode = CHECKOUT_PREFIX + debugCode.name().toLowerCase(Locale.US);
    // All usage errors share this seller message and differ only in their debug code and debug
    // message resource.
    this.messageResourceId = R.string.developer_error_message;
    this.debugMessageResourceId = debugMessageResourceId;
  }

  @NotNull @Override public CheckoutErrorCode getCode() {
    return code;
  }

  @NotNull @Override public String getDebugCode() {
    return debugCode;
  }

  @Override public int getMessageResourceId() {
    return messageResourceId;
  }

  @Override public int getDebugMessageResourceId() {
    return debugMessageResourceId;
  }

  @NotNull @Override public <S> Result<S, ResultError<CheckoutErrorCode>> toResultError(
      @NotNull Res res) {
    // Passes the resources and this constant to the Kotlin helper declared alongside
    // ReaderSdkErrorResult.
    return ReaderSdkErrorResultKt.toResultErrorStatic(res, this);
  }

  /**
   * Private, so these names only form debug codes of usage errors and never appear as a public
   * code.
   */
  private enum DebugCode {
    NOT_ON_MAIN_THREAD,
    NULL_REQUEST,
    NEGATIVE_AMOUNT,
    EMPTY_TIP_PERCENTAGES,
    TOO_MANY_TIP_PERCENTAGES,
    INVALID_TIP_PERCENTAGES,
    TRANSACTION_ALREADY_IN_PROGRESS,
    AMOUNT_TOO_LOW,
    AMOUNT_TOO_HIGH,
    CARD_PROCESSING_NOT_ACTIVATED,
    STALE_REQUEST,
    UNEXPECTED
  }
}
