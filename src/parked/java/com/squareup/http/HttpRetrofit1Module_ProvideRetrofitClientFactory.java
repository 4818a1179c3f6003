/*
 * Supplies the default Retrofit1 Client: each get takes an OkHttp client from its provider and
 * passes it to HttpRetrofit1Module.provideRetrofitClient, which wraps it in an Ok3Client.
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
public final class HttpRetrofit1Module_ProvideRetrofitClientFactory implements Factory<Client> {
  private final Provider<OkHttpClient> clientProvider;

  public HttpRetrofit1Module_ProvideRetrofitClientFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Client get() {
    return provideRetrofitClient(clientProvider.get());
  }

  public static HttpRetrofit1Module_ProvideRetrofitClientFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new HttpRetrofit1Module_ProvideRetrofitClientFactory(clientProvider);
  }

  public static Client provideRetrofitClient(OkHttpClient client) {
    // Throws with this message rather than letting a null Client reach the code being injected.
    return Preconditions.checkNotNull(HttpRetrofit1Module.provideRetrofitClient(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
