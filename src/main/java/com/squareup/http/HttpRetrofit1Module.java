/*
 * Wraps each qualified OkHttp client in an Ok3Client so Retrofit1 code can send requests through
 * it, with one app-scoped wrapper per client.
 */
package com.squareup.http;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import dagger.Module;
import dagger.Provides;

import shadow.com.jakewharton.retrofit.Ok3Client;
import shadow.okhttp3.OkHttpClient;
import shadow.retrofit.client.Client;

/** Provides a Retrofit1 client backed by okhttp from an okhttp client. */
@Module public abstract class HttpRetrofit1Module {
  @SuppressWarnings("SquareOnlyCheck") @Provides @SingleIn(AppScope.class)
  static Client provideRetrofitClient(OkHttpClient client) {
    return new Ok3Client(client);
  }

  @SuppressWarnings("SquareOnlyCheck") @Provides @SingleIn(AppScope.class) @UnauthenticatedClient
  static Client provideUnauthenticatedRetrofitClient(@UnauthenticatedClient OkHttpClient client) {
    return new Ok3Client(client);
  }

  @SuppressWarnings("SquareOnlyCheck") @Provides @SingleIn(AppScope.class) @Cogs
  static Client provideCogsRetrofitClient(@Cogs OkHttpClient client) {
    return new Ok3Client(client);
  }

  /**
   * Takes and exposes the TransactionLedger-qualified client, so its longer connect and write
   * timeouts apply to Retrofit1 calls made with it.
   */
  @SuppressWarnings("SquareOnlyCheck") @Provides @SingleIn(AppScope.class) @TransactionLedger
  static Client provideDiagnosticsRetrofitClient(@TransactionLedger OkHttpClient client) {
    return new Ok3Client(client);
  }
}
