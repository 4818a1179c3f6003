/*
 * Supplies the transaction ledger OkHttp client, fetching the base client on every get and passing
 * it to HttpModule.provideTransactionLedgerOkHttpClient for its 30 second connect and 60 second
 * write timeouts.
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
public final class HttpModule_ProvideTransactionLedgerOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public HttpModule_ProvideTransactionLedgerOkHttpClientFactory(
      Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideTransactionLedgerOkHttpClient(okHttpClientProvider.get());
  }

  public static HttpModule_ProvideTransactionLedgerOkHttpClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new HttpModule_ProvideTransactionLedgerOkHttpClientFactory(okHttpClientProvider);
  }

  public static OkHttpClient provideTransactionLedgerOkHttpClient(OkHttpClient okHttpClient) {
    // Throws with the given message if the module yields null, instead of returning null to the
    // requester.
    return Preconditions.checkNotNull(HttpModule.provideTransactionLedgerOkHttpClient(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
