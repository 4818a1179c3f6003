package com.squareup.sdk.reader.hardware;

import com.squareup.sdk.reader.core.Callback;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;

/** Receives the result of the reader settings activity. */
public interface ReaderSettingsActivityCallback
    extends Callback<Result<Void, ResultError<ReaderSettingsErrorCode>>> {
}
