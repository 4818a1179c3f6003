package com.squareup.http;

import shadow.okhttp3.HttpUrl;

/**
 * Supplies the base URL and is told when a host could not be resolved.
 */
public interface RedirectUrlSelector {

  /** Called when a request to the given URL failed with an unknown host error. */
  void onUnknownHostError(HttpUrl url);

  HttpUrl getBaseUrl();
}
