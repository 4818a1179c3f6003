/*
 * Enumerates each way authorization can fail and gives each failure a public error code, a debug
 * code string and two string resources. Each constant picks one of two constructors. The network
 * cases pass a seller-facing message and derive the debug code from the public code. The others
 * name a private DebugCode and fall back to the shared developer error message. toResultError
 * hands the constant and the supplied Res to ReaderSdkErrorResultKt.toResultErrorStatic.
 */
package com.squareup.sdk.reader.authorization;

import com.squareup.sdk.reader.api.R;
import com.squareup.sdk.reader.core.ReaderSdkErrorResult;
import com.squareup.sdk.reader.core.ReaderSdkErrorResultKt;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;
import com.squareup.util.Res;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Possible error results of an authorization request.
 */
public enum AuthorizeErrorResult implements ReaderSdkErrorResult<AuthorizeErrorCode> {
  /**
   * Both no-network constants hold identical values: code NO_NETWORK, debug code
   * authorize_no_network and the same messages. Only the enum constant itself shows whether
   * account status or login failed.
   */
  ACCOUNT_STATUS_NO_NETWORK(AuthorizeErrorCode.NO_NETWORK,
      R.string.seller_message_no_network,
      R.string.debug_message_authorize_no_network),

  LOGIN_NO_NETWORK(AuthorizeErrorCode.NO_NETWORK,
      R.string.seller_message_no_network,
      R.string.debug_message_authorize_no_network),

  ACCOUNT_NOT_SUPPORTED(AuthorizeErrorCode.USAGE_ERROR, DebugCode.ACCOUNT_NOT_SUPPORTED,
      R.string.debug_message_account_not_supported),

  /**
   * Eight constants use DebugCode.UNEXPECTED, and all of them report authorize_unexpected with the
   * debug_message_unexpected text.
   */
  ACCOUNT_STATUS_NO_SERVER(AuthorizeErrorCode.USAGE_ERROR, DebugCode.UNEXPECTED,
      R.string.debug_message_unexpected),

  ACCOUNT_STATUS_NOT_A_NETWORK_ERROR(AuthorizeErrorCode.USAGE_ERROR, DebugCode.UNEXPECTED,
      R.string.debug_message_unexpected),

  ACCOUNT_STATUS_UNEXPECTED_HTTP_ERROR(AuthorizeErrorCode.USAGE_ERROR, DebugCode.UNEXPECTED,
      R.string.debug_message_unexpected),

  ACCOUNT_STATUS_UNKNOWN_ERROR(AuthorizeErrorCode.USAGE_ERROR, DebugCode.UNEXPECTED,
      R.string.debug_message_unexpected),

  ALREADY_IN_PROGRESS(AuthorizeErrorCode.USAGE_ERROR, DebugCode.ALREADY_IN_PROGRESS,
      R.string.debug_message_authorize_already_in_progress),

  CODE_ALREADY_USED(AuthorizeErrorCode.USAGE_ERROR, DebugCode.CODE_ALREADY_USED,
      R.string.debug_message_code_already_used),

  DEVICE_ALREADY_AUTHORIZED(AuthorizeErrorCode.USAGE_ERROR, DebugCode.ALREADY_AUTHORIZED,
      R.string.debug_message_already_authorized),

  EMPTY_CODE(AuthorizeErrorCode.USAGE_ERROR, DebugCode.EMPTY_CODE,
      R.string.debug_message_empty_authorization_code),

  EXPIRED_CODE(AuthorizeErrorCode.USAGE_ERROR, DebugCode.EXPIRED_CODE,
      R.string.debug_message_expired_code),

  INVALID_CODE(AuthorizeErrorCode.USAGE_ERROR, DebugCode.INVALID_CODE,
      R.string.debug_message_invalid_code),

  INVALID_DEVICE_CODE_PRODUCT(AuthorizeErrorCode.USAGE_ERROR, DebugCode.UNEXPECTED,
      R.string.debug_message_unexpected),

  LOGIN_NO_SERVER(AuthorizeErrorCode.USAGE_ERROR, DebugCode.UNEXPECTED,
      R.string.debug_message_unexpected),

  LOGIN_NOT_A_NETWORK_ERROR(AuthorizeErrorCode.USAGE_ERROR, DebugCode.UNEXPECTED,
      R.string.debug_message_unexpected),

  LOGIN_UNEXPECTED_HTTP_ERROR(AuthorizeErrorCode.USAGE_ERROR, DebugCode.UNEXPECTED,
      R.string.debug_message_unexpected),

  NOT_ON_MAIN_THREAD(AuthorizeErrorCode.USAGE_ERROR, DebugCode.NOT_ON_MAIN_THREAD,
      R.string.debug_message_not_on_main_thread),

  NULL_CODE(AuthorizeErrorCode.USAGE_ERROR, DebugCode.NULL_CODE,
      R.string.debug_message_null_authorization_code);

  private final AuthorizeErrorCode code;
  private final String debugCode;
  private final int messageResourceId;
  private final int debugMessageResourceId;

  private static final String AUTH_PREFIX = "authorize_";

  /**
   * Seller-facing constructor: the debug code is built from the public code, so NO_NETWORK becomes
   * authorize_no_network and the caller's message resource is kept.
   */
  AuthorizeErrorResult(AuthorizeErrorCode code,
      int messageResourceId,
      int debugMessageResourceId) {
    this.code = code;
    this.debugCode = AUTH_PREFIX + code.name().toLowerCase();
    this.messageResourceId = messageResourceId;
    this.debugMessageResourceId = debugMessageResourceId;
  }

  /**
   * Developer-error constructor: EXPIRED_CODE yields authorize_expired_code, and the seller-facing
   * message is always developer_error_message, whatever debug message is passed.
   */
  AuthorizeErrorResult(AuthorizeErrorCode code,
      DebugCode debugCode,
      int debugMessageResourceId) {
    this.code = code;
    this.debugCode = AUTH_PREFIX + debugCode.name().toLowerCase(Locale.US);
    this.messageResourceId = R.string.developer_error_message;
    this.debugMessageResourceId = debugMessageResourceId;
  }

  @NotNull @Override public AuthorizeErrorCode getCode() {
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

  /**
   * The success type S is left to the caller, so one constant can build an error Result for any
   * success type.
   */
  @NotNull @Override public <S> Result<S, ResultError<AuthorizeErrorCode>> toResultError(
      @NotNull Res res) {
    return ReaderSdkErrorResultKt.toResultErrorStatic(res, this);
  }

  /**
   * Private, so these names only ever reach callers through the prefixed debugCode strings.
   */
  private enum DebugCode {
    INVALID_CODE,
    EXPIRED_CODE,
    CODE_ALREADY_USED,
    EMPTY_CODE,
    NULL_CODE,
    ALREADY_IN_PROGRESS,
    ALREADY_AUTHORIZED,
    ACCOUNT_NOT_SUPPORTED,
    NOT_ON_MAIN_THREAD,
    UNEXPECTED
  }
}
