/*
 * Supplies the Retrofit1 Client built by HttpRetrofit1Module.provideDiagnosticsRetrofitClient,
 * fetching the OkHttp client from its provider on every get; the module binds it under the
 * TransactionLedger qualifier.
 */
package com.squareup.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import shadow.okhttp3.OkHttpClient;
import shadow.retrofit.client.Client;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HttpRetrofit1Module_ProvideDiagnosticsRetrofitClientFactory implements Factory<Client> {
  // Provider of the OkHttp client to wrap; it is asked each time get runs.
  private final Provider<OkHttpClient> clientProvider;

  public HttpRetrofit1Module_ProvideDiagnosticsRetrofitClientFactory(
      Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Client get() {
    return provideDiagnosticsRetrofitClient(clientProvider.get());
  }

  public static HttpRetrofit1Module_ProvideDiagnosticsRetrofitClientFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new HttpRetrofit1Module_ProvideDiagnosticsRetrofitClientFactory(clientProvider);
  }

  public static Client provideDiagnosticsRetrofitClient(OkHttpClient client) {
    // A null from the module method is rejected here with this message.
    return Preconditions.checkNotNull(HttpRetrofit1Module.provideDiagnosticsRetrofitClient(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
