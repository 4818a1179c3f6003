package com.squareup.api;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/** The strings of the web API's callback URIs. */
public final class WebApiStrings {
  /**
   * The error_code a web callback gets for each error: the error's name in lower case. The errors
   * that only a native caller can cause (its package and signing certificate checks) have no web
   * meaning and map to "unexpected_web_error".
   */
  public static final Map<ApiErrorResult, String> WEB_ERROR_KEY_MAP;

  static {
    Map<ApiErrorResult, String> map = new EnumMap<>(ApiErrorResult.class);
    for (ApiErrorResult error : ApiErrorResult.values()) {
      map.put(error, error.name().toLowerCase(Locale.US));
    }
    ApiErrorResult[] nativeOnly = {ApiErrorResult.APPLICATION_NOT_FOUND,
        ApiErrorResult.CANNOT_ENCODE_CERTIFICATE, ApiErrorResult.CANNOT_PARSE_CERTIFICATE,
        ApiErrorResult.SHA1_NOT_AVAILABLE, ApiErrorResult.UNKNOWN_FINGERPRINT,
        ApiErrorResult.X509_NOT_AVAILABLE, ApiErrorResult.INVALID_PACKAGE};
    for (ApiErrorResult error : nativeOnly) {
      map.put(error, "unexpected_web_error");
    }
    WEB_ERROR_KEY_MAP = Collections.unmodifiableMap(map);
  }

  private WebApiStrings() {
  }
}
