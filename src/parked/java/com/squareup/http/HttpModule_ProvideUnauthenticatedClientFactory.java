/*
 * Supplies the unauthenticated OkHttp client by taking a builder from its provider on each get and
 * letting HttpModule.provideUnauthenticatedClient build it unchanged.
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
public final class HttpModule_ProvideUnauthenticatedClientFactory implements Factory<OkHttpClient> {
  // Source of the builder; no auth interceptor is added on this path.
  private final Provider<OkHttpClient.Builder> builderProvider;

  public HttpModule_ProvideUnauthenticatedClientFactory(Provider<OkHttpClient.Builder> builderProvider) {
    this.builderProvider = builderProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideUnauthenticatedClient(builderProvider.get());
  }

  public static HttpModule_ProvideUnauthenticatedClientFactory create(
      Provider<OkHttpClient.Builder> builderProvider) {
    return new HttpModule_ProvideUnauthenticatedClientFactory(builderProvider);
  }

  public static OkHttpClient provideUnauthenticatedClient(OkHttpClient.Builder builder) {
    // A null result is turned into an exception here, so injected clients are never null.
    return Preconditions.checkNotNull(HttpModule.provideUnauthenticatedClient(builder),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
