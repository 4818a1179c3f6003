/*
 * Describes each error the reader settings flow can report: its error code, its debug code, and a
 * seller message and a debug message as string resources. Each value can also turn itself into a
 * result error. There are two constructors. The first takes a public error code and a seller
 * message. The second is for usage errors: it fixes the code to USAGE_ERROR and the seller message
 * to the developer error message. The debug code is "reader_settings_" followed by the lower-cased
 * name of the code passed in, so NULL_RESULT and UNEXPECTED end up with the same debug code.
 */
package com.squareup.sdk.reader.hardware;

import com.squareup.sdk.reader.api.R;
import com.squareup.sdk.reader.core.ReaderSdkErrorResult;
import com.squareup.sdk.reader.core.ReaderSdkErrorResultKt;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;
import com.squareup.util.Res;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/** Possible error results of the reader settings activity. */
public enum ReaderSettingsErrorResult implements ReaderSdkErrorResult<ReaderSettingsErrorCode> {
  /** The SDK is not authorized. */
  SDK_NOT_AUTHORIZED(ReaderSettingsErrorCode.SDK_NOT_AUTHORIZED,
      R.string.seller_message_device_not_authorized,
      R.string.debug_message_checkout_not_authorized),

  /**
   * A usage error whose debug code is "reader_settings_not_on_main_thread"; IntentReaderManager
   * sends it when it is started off the main thread.
   */
  NOT_ON_MAIN_THREAD(DebugCode.NOT_ON_MAIN_THREAD, R.string.debug_message_not_on_main_thread),

  /** The reader settings activity finished without a result. */
  NULL_RESULT(DebugCode.UNEXPECTED, R.string.debug_message_unexpected),

  /**
   * Shares DebugCode.UNEXPECTED and its debug message with NULL_RESULT, so the two differ only as
   * enum constants.
   */
  UNEXPECTED(DebugCode.UNEXPECTED, R.string.debug_message_unexpected);

  private static final String READER_SETTINGS_PREFIX = "reader_settings_";

  private final ReaderSettingsErrorCode code;
  private final String debugCode;
  private final int messageResourceId;
  private final int debugMessageResourceId;

  ReaderSettingsErrorResult(ReaderSettingsErrorCode code, int messageResourceId,
      int debugMessageResourceId) {
    this.code = code;
    // For example, SDK_NOT_AUTHORIZED gives "reader_settings_sdk_not_authorized". Locale.US keeps
    // the lower-casing the same whatever the device locale.
    this.debugCode = READER_SETTINGS_PREFIX + code.name().toLowerCase(Locale.US);
    this.messageResourceId = messageResourceId;
    this.debugMessageResourceId = debugMessageResourceId;
  }

  /** A usage error: the seller sees the developer error message with the debug code. */
  ReaderSettingsErrorResult(DebugCode debugCode, int debugMessageResourceId) {
    this.code = ReaderSettingsErrorCode.USAGE_ERROR;
    // The name comes from the DebugCode rather than from code, because every usage error shares
    // the code USAGE_ERROR.
    this.debugCode = READER_SETTINGS_PREFIX + debugCode.name().toLowerCase(Locale.US);
    this.messageResourceId = R.string.developer_error_message;
    this.debugMessageResourceId = debugMessageResourceId;
  }

  @NotNull @Override public ReaderSettingsErrorCode getCode() {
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

  @NotNull @Override public <S> Result<S, ResultError<ReaderSettingsErrorCode>> toResultError(
      @NotNull Res res) {
    // The shared Kotlin helper builds the result error from this value's getters, with res
    // resolving the strings.
    return ReaderSdkErrorResultKt.toResultErrorStatic(res, this);
  }

  /**
   * These names are used only to build the debug codes of usage errors.
   */
  private enum DebugCode {
    NOT_ON_MAIN_THREAD,
    UNEXPECTED
  }
}
