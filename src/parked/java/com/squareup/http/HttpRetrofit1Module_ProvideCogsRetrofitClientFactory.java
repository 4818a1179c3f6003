/*
 * Supplies the Cogs Retrofit1 Client by pulling an OkHttp client from its provider on each get and
 * wrapping it through HttpRetrofit1Module.provideCogsRetrofitClient.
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
public final class HttpRetrofit1Module_ProvideCogsRetrofitClientFactory implements Factory<Client> {
  private final Provider<OkHttpClient> clientProvider;

  public HttpRetrofit1Module_ProvideCogsRetrofitClientFactory(
      Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Client get() {
    return provideCogsRetrofitClient(clientProvider.get());
  }

  public static HttpRetrofit1Module_ProvideCogsRetrofitClientFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new HttpRetrofit1Module_ProvideCogsRetrofitClientFactory(clientProvider);
  }

  public static Client provideCogsRetrofitClient(OkHttpClient client) {
    // checkNotNull turns a null from the module into an exception with this message, so the Client
    // handed out is never null.
    return Preconditions.checkNotNull(HttpRetrofit1Module.provideCogsRetrofitClient(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
