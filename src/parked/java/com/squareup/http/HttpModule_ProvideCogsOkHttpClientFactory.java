/*
 * Supplies the Cogs OkHttp client to Dagger by pulling the base client from its provider on each
 * get and passing it to HttpModule.provideCogsOkHttpClient.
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
public final class HttpModule_ProvideCogsOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public HttpModule_ProvideCogsOkHttpClientFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideCogsOkHttpClient(okHttpClientProvider.get());
  }

  public static HttpModule_ProvideCogsOkHttpClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new HttpModule_ProvideCogsOkHttpClientFactory(okHttpClientProvider);
  }

  public static OkHttpClient provideCogsOkHttpClient(OkHttpClient okHttpClient) {
    // A null from the module method fails here with an exception instead of reaching the code that
    // asked for the client.
    return Preconditions.checkNotNull(HttpModule.provideCogsOkHttpClient(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
