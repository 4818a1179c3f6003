/*
 * Lists the three ways a deauthorize request can fail, each a usage error with its own debug code
 * and debug message resource. All three constants use the DebugCode constructor, so each reports
 * the shared developer error message as its seller-facing text. toResultError passes the constant
 * to the same static converter that the authorization errors use.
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
 * <p>Possible error results of a deauthorization request.
 */
public enum DeauthorizeErrorResult implements ReaderSdkErrorResult<DeauthorizeErrorCode> {

  /**
   * The three constants differ only in debug code and debug message, so a caller branching on
   * getCode() sees USAGE_ERROR for every one of them.
   */
  PENDING_UPLOADS(DeauthorizeErrorCode.USAGE_ERROR, DebugCode.PENDING_UPLOADS,
      R.string.debug_message_deauthorize_pending_uploads),

  NOT_ON_MAIN_THREAD(DeauthorizeErrorCode.USAGE_ERROR, DebugCode.NOT_ON_MAIN_THREAD,
      R.string.debug_message_not_on_main_thread),

  AUTHORIZE_IN_PROGRESS(DeauthorizeErrorCode.USAGE_ERROR, DebugCode.AUTHORIZE_IN_PROGRESS,
      R.string.debug_message_deauthorize_authorize_in_progress);

  private static final String DE_AUTH_PREFIX = "deauthorize_";

  DeauthorizeErrorCode code;
  String debugCode;
  int messageResourceId;
  int debugMessageResourceId;

  DeauthorizeErrorResult(DeauthorizeErrorCode code, int messageResourceId,
      int debugMessageResourceId) {
    this.code = code;
    this.debugCode = DE_AUTH_PREFIX + code.name().toLowerCase();
    this.messageResourceId = messageResourceId;
    this.debugMessageResourceId = debugMessageResourceId;
  }

  DeauthorizeErrorResult(DeauthorizeErrorCode code, DebugCode debugCode,
      int debugMessageResourceId) {
    this.code = code;
    this.debugCode = debugCode.name().toLowerCase(Locale.US);
    // The seller-facing message is fixed to developer_error_message, whatever DebugCode is passed.
    this.messageResourceId = R.string.developer_error_message;
    this.debugMessageResourceId = debugMessageResourceId;
  }

  @NotNull @Override public DeauthorizeErrorCode getCode() {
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
   * The caller chooses the success type S, and the error half carries DeauthorizeErrorCode.
   */
  @NotNull @Override public <S> Result<S, ResultError<DeauthorizeErrorCode>> toResultError(
      @NotNull Res res) {
    return ReaderSdkErrorResultKt.toResultErrorStatic(res, this);
  }

  private enum DebugCode {
    PENDING_UPLOADS, NOT_ON_MAIN_THREAD, AUTHORIZE_IN_PROGRESS
  }
}
