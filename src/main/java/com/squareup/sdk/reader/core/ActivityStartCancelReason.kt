/*
 * Maps each way that starting an SDK activity can be cancelled to a debug code and a debug message
 * resource, and turns it into a failed Result for the checkout, store-card or reader-settings
 * flow. Each public converter passes its own debug-code prefix, operation name and USAGE_ERROR
 * code to the shared toResultError. That method formats two string resources through Res and wraps
 * them in a ResultError.
 */
package com.squareup.sdk.reader.core

import androidx.annotation.StringRes

import com.squareup.sdk.reader.api.R
import com.squareup.sdk.reader.checkout.Card
import com.squareup.sdk.reader.checkout.CheckoutErrorCode
import com.squareup.sdk.reader.checkout.CheckoutResult
import com.squareup.sdk.reader.crm.StoreCustomerCardErrorCode
import com.squareup.sdk.reader.hardware.ReaderSettingsErrorCode
import com.squareup.util.Res

import java.util.Locale

/**
 * Each constant pairs the code reported to callers with a message resource that is given an
 * operation_name value when formatted.
 */
internal enum class ActivityStartCancelReason(
  val debugCode: DebugCode,
  @StringRes val debugMessageResourceId: Int
) {
  ACTIVITY_DESTROYED_BEFORE_COMMIT(
      DebugCode.ACTIVITY_DESTROYED_BEFORE_COMMIT,
      R.string.debug_message_activity_destroyed_before_commit
  ),
  CONTEXT_NOT_WRAPPING_ACTIVITY(
      DebugCode.CONTEXT_NOT_WRAPPING_ACTIVITY,
      R.string.debug_message_context_not_wrapping_activity
  ),
  CONTEXT_NULL(
      DebugCode.CONTEXT_NULL,
      R.string.debug_message_context_null
  ),
  CONTEXT_LOOP(
      DebugCode.CONTEXT_LOOP,
      R.string.debug_message_context_loop
  ),
  /**
   * Reports as DUPLICATE_START_ACTIVITY_CALL, so its debug code text differs from the constant's
   * own name.
   */
  OVERRIDE_PENDING_COMMAND(
      DebugCode.DUPLICATE_START_ACTIVITY_CALL,
      R.string.debug_message_duplicate_start_activity_call
  ),
  START_ON_DESTROYED_ACTIVITY(
      DebugCode.START_ON_DESTROYED_ACTIVITY,
      R.string.debug_message_activity_destroyed
  ),
  UNEXPECTED_RESULT_FRAGMENT(
      DebugCode.UNEXPECTED_RESULT_FRAGMENT,
      R.string.debug_message_unexpected_result_fragment
  );

  /** A code to identify the reason that starting the activity was cancelled. */
  enum class DebugCode {
    ACTIVITY_DESTROYED_BEFORE_COMMIT,
    CONTEXT_NOT_WRAPPING_ACTIVITY,
    CONTEXT_LOOP,
    CONTEXT_NULL,
    DUPLICATE_START_ACTIVITY_CALL,
    START_ON_DESTROYED_ACTIVITY,
    UNEXPECTED_RESULT_FRAGMENT
  }

  private fun prefixedName(debugCode: DebugCode, prefix: String): String {
    return prefix + debugCode.name.lowercase(Locale.US)
  }

  fun toCheckoutResultError(res: Res): Result<CheckoutResult, ResultError<CheckoutErrorCode>> {
    return toResultError(
        "checkout_",
        "CheckoutManager#startCheckoutActivity",
        res,
        CheckoutErrorCode.USAGE_ERROR
    )
  }

  fun toStoreCardResultError(res: Res): Result<Card, ResultError<StoreCustomerCardErrorCode>> {
    return toResultError(
        "storecard_",
        "CustomerCardManager#startStoreCardActivity",
        res,
        StoreCustomerCardErrorCode.USAGE_ERROR
    )
  }

  /**
   * Success type is Void because only the error side of this Result is ever built.
   */
  fun toReaderSettingsResultError(res: Res): Result<Void, ResultError<ReaderSettingsErrorCode>> {
    return toResultError(
        "reader_settings_",
        "ReaderManager#startReaderSettingsActivity",
        res,
        ReaderSettingsErrorCode.USAGE_ERROR
    )
  }

  /**
   * Reads the receiver's debugCode and debugMessageResourceId, so the output depends on which
   * constant it is called on; the same prefixed code goes into the developer message text and into
   * the debug code field.
   */
  private fun <S, E : Any> toResultError(
    prefix: String,
    operationName: String,
    res: Res,
    errorCode: E
  ): Result<S, ResultError<E>> {
    return Result.newError(
        ResultError(
            errorCode,
            res.phrase(R.string.developer_error_message)
                .put("debug_code", prefixedName(debugCode, prefix))
                .format()
                .toString(),
            prefixedName(debugCode, prefix),
            res.phrase(debugMessageResourceId)
                .put("operation_name", operationName)
                .format()
                .toString()
        ))
  }
}
