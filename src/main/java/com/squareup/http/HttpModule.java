/*
 * Binds the app-wide OkHttp clients. The unqualified client adds the auth interceptor to the
 * supplied builder, and the unauthenticated one builds its builder as is. The Cogs, transaction
 * ledger and Felica clients each start from the unqualified client through newBuilder, so they
 * keep its interceptors and settings and change only their timeouts.
 */
package com.squareup.http;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.http.interceptor.AuthHttpInterceptor;
import com.squareup.http.interceptor.RealSquareHeaders;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import shadow.okhttp3.OkHttpClient;

@Module
abstract class HttpModule {

  @Provides @SingleIn(AppScope.class)
  static OkHttpClient provideOkHttpClient(OkHttpClient.Builder builder,
      AuthHttpInterceptor authInterceptor) {
    // addInterceptor changes the passed builder in place, so the unauthenticated client stays
    // without auth only if it is given a different builder instance.
    return builder.addInterceptor(authInterceptor)
        .build();
  }

  @Provides @SingleIn(AppScope.class) @UnauthenticatedClient
  static OkHttpClient provideUnauthenticatedClient(OkHttpClient.Builder builder) {
    return builder.build();
  }

  @SuppressWarnings("SquareOnlyCheck") @Provides @SingleIn(AppScope.class) @Cogs
  static OkHttpClient provideCogsOkHttpClient(OkHttpClient okHttpClient) {
    // Only the read timeout is raised to 60 seconds; connect and write timeouts stay as the base
    // client has them.
    return okHttpClient.newBuilder()
        .readTimeout(COGS_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build();
  }

  @SuppressWarnings("SquareOnlyCheck") @Provides @SingleIn(AppScope.class) @TransactionLedger
  static OkHttpClient provideTransactionLedgerOkHttpClient(OkHttpClient okHttpClient) {
    return okHttpClient.newBuilder()
        .connectTimeout(TRANSACTION_LEDGER_CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TRANSACTION_LEDGER_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build();
  }

  @Provides @SingleIn(AppScope.class) @FelicaAuthenticated
  static OkHttpClient provideFelicaServiceOkHttpClient(OkHttpClient okHttpClient) {
    // callTimeout bounds the whole call, from connecting through reading the body, to 5 seconds.
    return okHttpClient.newBuilder()
        .callTimeout(FELICA_SERVICE_CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build();
  }

  @Binds abstract SquareDownloadManager bindSquareDownloadManager(
      AuthenticatedSquareDownloadManager manager);

  @Binds abstract SquareHeaders bindSquareHeaders(RealSquareHeaders squareHeaders);

  // region Time outs
  private static final long TRANSACTION_LEDGER_CONNECT_TIMEOUT_SECONDS = 30L;
  private static final long TRANSACTION_LEDGER_WRITE_TIMEOUT_SECONDS = 60L;
  private static final long COGS_READ_TIMEOUT_SECONDS = 60L;
  private static final long FELICA_SERVICE_CALL_TIMEOUT_SECONDS = 5L;
  // endregion
}
