package com.squareup.sdk.reader.hardware;

import com.squareup.api.ApiErrorResult;

/** Maps the error the reader settings' ApiActivity returns to the reader settings error result. */
public final class ReaderSettingsErrorResults {

  public static ReaderSettingsErrorResult parse(ApiErrorResult apiErrorResult) {
    if (apiErrorResult == ApiErrorResult.USER_NOT_LOGGED_IN) {
      return ReaderSettingsErrorResult.SDK_NOT_AUTHORIZED;
    }
    return ReaderSettingsErrorResult.UNEXPECTED;
  }

  private ReaderSettingsErrorResults() {
    throw new AssertionError();
  }
}
