package com.squareup.http;

/**
 * Whether requests to the API server are redirected through the {@link RedirectUrlSelector}'s
 * URLs rather than the account status's API URL. CommonAppModule answers it from the
 * USE_API_URL_LIST feature on each call.
 */
public interface UrlRedirectSetting {
  boolean isEnabled();
}
