/*
 * Supplies the unqualified OkHttp client by fetching a builder and the auth interceptor from their
 * providers and passing both to HttpModule.provideOkHttpClient.
 */
package com.squareup.http;

import com.squareup.http.interceptor.AuthHttpInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import shadow.okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HttpModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient.Builder> builderProvider;

  private final Provider<AuthHttpInterceptor> authInterceptorProvider;

  public HttpModule_ProvideOkHttpClientFactory(Provider<OkHttpClient.Builder> builderProvider,
      Provider<AuthHttpInterceptor> authInterceptorProvider) {
    this.builderProvider = builderProvider;
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The builder is fetched before the interceptor, and each call to get asks both providers
    // again, so this class does not cache the client on its own.
    return provideOkHttpClient(builderProvider.get(), authInterceptorProvider.get());
  }

  public static HttpModule_ProvideOkHttpClientFactory create(
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<AuthHttpInterceptor> authInterceptorProvider) {
    return new HttpModule_ProvideOkHttpClientFactory(builderProvider, authInterceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(OkHttpClient.Builder builder,
      AuthHttpInterceptor authInterceptor) {
    // A null from the module method becomes an exception with this message.
    return Preconditions.checkNotNull(HttpModule.provideOkHttpClient(builder, authInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
