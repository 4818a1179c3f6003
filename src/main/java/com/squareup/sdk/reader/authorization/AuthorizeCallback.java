package com.squareup.sdk.reader.authorization;

import com.squareup.sdk.reader.core.Callback;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;

/** Receives the result of {@link AuthorizationManager#authorize(String)}: the authorized location. */
public interface AuthorizeCallback
    extends Callback<Result<Location, ResultError<AuthorizeErrorCode>>> {
}
