package com.squareup.api;

import android.content.res.Resources;

import androidx.annotation.Nullable;

/**
 * Thrown when an API request fails validation.
 */
final class ApiValidationException extends RuntimeException {
  /**
   * Carries the result code for the failed validation. Its description is resolved lazily from
   * resources.
   */
  public final ApiErrorResult errorResult;

  // The default message for most error types is static. If the message is dynamic, provide a
  // custom message here to supersede the message in ApiErrorResult.
  @Nullable private final String dynamicDebugDescription;

  ApiValidationException(ApiErrorResult errorResult) {
    this(errorResult, null);
  }

  /**
   * A null dynamicDebugDescription means the resource description for errorResult is used.
   */
  ApiValidationException(ApiErrorResult errorResult, String dynamicDebugDescription) {
    this.errorResult = errorResult;
    this.dynamicDebugDescription = dynamicDebugDescription;
  }

  /**
   * Custom text wins when given. Otherwise this returns the localized string for the error result.
   */
  public String getErrorDescription(Resources resources) {
    if (dynamicDebugDescription == null) {
      return resources.getString(errorResult.errorDescriptionResourceId);
    }
    else {
      return dynamicDebugDescription;
    }
  }
}
