/*
 * Supplies the Felica OkHttp client: each get fetches the base client and hands it to
 * HttpModule.provideFelicaServiceOkHttpClient, which adds the 5 second call timeout.
 */
package com.squareup.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import shadow.okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HttpModule_ProvideFelicaServiceOkHttpClientFactory implements Factory<OkHttpClient> {
  // The base client provider; its scoping decides whether repeated gets share one instance.
  private final Provider<OkHttpClient> okHttpClientProvider;

  public HttpModule_ProvideFelicaServiceOkHttpClientFactory(
      Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideFelicaServiceOkHttpClient(okHttpClientProvider.get());
  }

  public static HttpModule_ProvideFelicaServiceOkHttpClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new HttpModule_ProvideFelicaServiceOkHttpClientFactory(okHttpClientProvider);
  }

  public static OkHttpClient provideFelicaServiceOkHttpClient(OkHttpClient okHttpClient) {
    // checkNotNull throws with the given message if the module returns null, so callers receive
    // either a client or an exception.
    return Preconditions.checkNotNull(HttpModule.provideFelicaServiceOkHttpClient(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
