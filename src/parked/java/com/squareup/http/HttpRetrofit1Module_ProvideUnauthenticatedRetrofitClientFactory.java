/*
 * Factory that supplies the unauthenticated Retrofit Client by resolving an OkHttpClient on each
 * get() and passing it to HttpRetrofit1Module.provideUnauthenticatedRetrofitClient.
 */
package com.squareup.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import shadow.okhttp3.OkHttpClient;
import shadow.retrofit.client.Client;

public final class HttpRetrofit1Module_ProvideUnauthenticatedRetrofitClientFactory
    implements Factory<Client> {
  private final Provider<OkHttpClient> clientProvider;

  public HttpRetrofit1Module_ProvideUnauthenticatedRetrofitClientFactory(
      Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Client get() {
    return provideUnauthenticatedRetrofitClient(clientProvider.get());
  }

  public static HttpRetrofit1Module_ProvideUnauthenticatedRetrofitClientFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new HttpRetrofit1Module_ProvideUnauthenticatedRetrofitClientFactory(clientProvider);
  }

  public static Client provideUnauthenticatedRetrofitClient(OkHttpClient client) {
    // A null result from the module method is rejected with a NullPointerException that carries
    // the message below, so consumers never receive a null Client.
    return Preconditions.checkNotNull(HttpRetrofit1Module.provideUnauthenticatedRetrofitClient(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
