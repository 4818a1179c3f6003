/*
 * Builds app-scoped Retrofit instances for Dagger, one per qualifier, and wraps each in a matching
 * ServiceCreator. Each instance pairs a Server base URL with an OkHttpClient. The authenticated,
 * Felica, Cogs and unauthenticated instances go through createRetrofit, which also registers Wire
 * and proto converters. The Connect and Weebly instances build their own chain, which has only the
 * standard-response, optional and Gson converters. Every ServiceCreator provider depends on the
 * Retrofit with the same qualifier, so Dagger builds that Retrofit first.
 */
package com.squareup.server

import com.squareup.api.Connect
import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.RetrofitCogs
import com.squareup.api.RetrofitConnect
import com.squareup.api.RetrofitUnauthenticated
import com.squareup.api.RetrofitWeeblyUnauthenticated
import com.squareup.api.ServiceCreator
import com.squareup.api.Weebly
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.gson.WireGson
import com.squareup.http.Cogs
import com.squareup.http.FelicaAuthenticated
import com.squareup.http.Server
import com.squareup.http.UnauthenticatedClient
import com.squareup.receiving.StandardReceiver
import com.squareup.receiving.retrofit.OptionalConverterFactory
import com.squareup.receiving.retrofit.StandardResponseCallAdapterFactory
import com.squareup.receiving.retrofit.StandardResponseConverterFactory
import com.squareup.receiving.retrofit.WireGsonConverterFactory
import com.squareup.thread.Main
import com.squareup.thread.Rpc
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import shadow.com.google.gson.Gson
import shadow.okhttp3.OkHttpClient
import shadow.retrofit2.Retrofit
import shadow.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import shadow.retrofit2.converter.gson.GsonConverterFactory
import shadow.retrofit2.converter.wire.WireConverterFactory

/**
 * As a Kotlin object the module holds no state, and every provider depends only on its arguments.
 */
@Module
object RetrofitModule {
  @Provides @SingleIn(AppScope::class) @RetrofitAuthenticated fun provideAuthenticatedRetrofit(
    server: Server,
    client: OkHttpClient,
    @Rpc scheduler: Scheduler,
    @Main mainScheduler: Scheduler,
    @WireGson gson: Gson,
    standardReceiver: StandardReceiver
  ): Retrofit =
    createRetrofit(server, client, scheduler, mainScheduler, gson, standardReceiver)

  @Provides @SingleIn(AppScope::class) @FelicaAuthenticated fun provideFelicatAuthenticatedRetrofit(
    server: Server,
    @FelicaAuthenticated client: OkHttpClient,
    @Rpc scheduler: Scheduler,
    @Main mainScheduler: Scheduler,
    @WireGson gson: Gson,
    standardReceiver: StandardReceiver
  ): Retrofit =
    createRetrofit(server, client, scheduler, mainScheduler, gson, standardReceiver)

  @Provides @SingleIn(AppScope::class) @RetrofitCogs fun provideCogsAuthenticatedRetrofit(
    server: Server,
    @Cogs client: OkHttpClient,
    @Rpc scheduler: Scheduler,
    @Main mainScheduler: Scheduler,
    @WireGson gson: Gson,
    standardReceiver: StandardReceiver
  ): Retrofit =
    createRetrofit(server, client, scheduler, mainScheduler, gson, standardReceiver)

  @Provides @SingleIn(AppScope::class) @RetrofitUnauthenticated fun provideUnauthenticatedRetrofit(
    server: Server,
    @UnauthenticatedClient client: OkHttpClient,
    @Rpc scheduler: Scheduler,
    @Main mainScheduler: Scheduler,
    @WireGson gson: Gson,
    standardReceiver: StandardReceiver
  ): Retrofit =
    createRetrofit(server, client, scheduler, mainScheduler, gson, standardReceiver)

  @Provides @SingleIn(AppScope::class) @RetrofitConnect fun provideConnectRetrofit(
    @Connect server: Server,
    client: OkHttpClient,
    @Rpc rpcScheduler: Scheduler,
    @Main mainScheduler: Scheduler,
    @WireGson gson: Gson,
    standardReceiver: StandardReceiver
  ): Retrofit {
    // Retrofit asks converter factories in registration order, and the Gson factory accepts any
    // type; registered earlier, it would claim types meant for the two factories before it.
    return Retrofit.Builder()
        .baseUrl(server.url)
        .client(client)
        .addConverterFactory(StandardResponseConverterFactory())
        .addConverterFactory(OptionalConverterFactory())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(StandardResponseCallAdapterFactory(rpcScheduler, mainScheduler, standardReceiver))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(rpcScheduler))
        .build()
  }

  @Provides @SingleIn(AppScope::class)
  @RetrofitWeeblyUnauthenticated fun provideUnauthenticatedWeeblyRetrofit(
    @Weebly server: Server,
    @UnauthenticatedClient client: OkHttpClient,
    @Rpc rpcScheduler: Scheduler,
    @Main mainScheduler: Scheduler,
    @WireGson gson: Gson,
    standardReceiver: StandardReceiver
  ): Retrofit =
    Retrofit.Builder()
        .baseUrl(server.url)
        .client(client)
        .addConverterFactory(StandardResponseConverterFactory())
        .addConverterFactory(OptionalConverterFactory())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(StandardResponseCallAdapterFactory(rpcScheduler, mainScheduler, standardReceiver))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(rpcScheduler))
        .build()

  /**
   * Shared builder for the four proto-capable instances; Dagger ignores the qualifiers on these
   * parameters because this is not a provider.
   */
  private fun createRetrofit(
    server: Server,
    client: OkHttpClient,
    @Rpc rpcScheduler: Scheduler,
    @Main mainScheduler: Scheduler,
    @WireGson gson: Gson,
    standardReceiver: StandardReceiver
  ): Retrofit {
    // The first factory that accepts a type wins, so the standard-response and optional wrappers
    // come first, then WireGsonConverterFactory, Wire, BlindProtoConverterFactory, and plain Gson
    // as the fallback. Call adapters follow the same rule: StandardResponseCallAdapterFactory is
    // asked before RxJava2CallAdapterFactory, which subscribes calls on the Rpc scheduler.
    return Retrofit.Builder()
        .baseUrl(server.url)
        .client(client)
        .addConverterFactory(StandardResponseConverterFactory())
        .addConverterFactory(OptionalConverterFactory())
        .addConverterFactory(WireGsonConverterFactory(gson))
        .addConverterFactory(WireConverterFactory.create())
        .addConverterFactory(BlindProtoConverterFactory())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(StandardResponseCallAdapterFactory(rpcScheduler, mainScheduler, standardReceiver))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(rpcScheduler))
        .build()
  }

  /**
   * Each creator provider takes the Retrofit with the same qualifier, and scoping keeps one
   * creator per qualifier for the app scope.
   */
  @Provides @SingleIn(AppScope::class)
  @RetrofitAuthenticated fun provideAuthenticatedServiceCreator(
    @RetrofitAuthenticated retrofit: Retrofit
  ): ServiceCreator = createRetrofitServiceCreator(retrofit)

  @Provides @SingleIn(AppScope::class)
  @FelicaAuthenticated fun provideFelicaAuthenticatedServiceCreator(
    @FelicaAuthenticated retrofit: Retrofit
  ): ServiceCreator = createRetrofitServiceCreator(retrofit)

  @Provides @SingleIn(AppScope::class)
  @RetrofitCogs fun provideCogsAuthenticatedServiceCreator(
    @RetrofitCogs retrofit: Retrofit
  ): ServiceCreator = createRetrofitServiceCreator(retrofit)

  @Provides @SingleIn(AppScope::class)
  @RetrofitUnauthenticated fun provideUnauthenticatedProtoServiceCreator(
    @RetrofitUnauthenticated retrofit: Retrofit
  ): ServiceCreator = createRetrofitServiceCreator(retrofit)

  @Provides @SingleIn(AppScope::class)
  @RetrofitConnect fun provideConnectServiceCreator(
    @RetrofitConnect retrofit: Retrofit
  ): ServiceCreator = createRetrofitServiceCreator(retrofit)

  @Provides @SingleIn(AppScope::class)
  @RetrofitWeeblyUnauthenticated fun provideWeeblyServiceCreator(
    @RetrofitWeeblyUnauthenticated retrofit: Retrofit
  ): ServiceCreator = createRetrofitServiceCreator(retrofit)

  /**
   * The returned creator forwards create(service) to Retrofit.create, so a service interface gets
   * the converters and adapters of the Retrofit passed in.
   */
  private fun createRetrofitServiceCreator(retrofit: Retrofit): ServiceCreator {
    return RetrofitServiceCreator(retrofit)
  }
}
