/*
 * Supplies Dagger with app-scoped RestAdapters that differ in endpoint server, HTTP client and
 * body converter. It also provides service creators for the Connect and transaction-ledger
 * adapters, and a request executor that all the adapters share. Every adapter gets the same
 * executor pair: requests run on the cached pool from provideRequestExecutor, and callbacks go
 * through MainThread. The JSON adapters convert with the @WireGson Gson, while the proto adapters
 * use Wire2Converter. The qualifier annotations on each method and parameter decide which adapter
 * an injection point receives, so a creator's parameter qualifier must match the adapter it is
 * meant to wrap.
 */
package com.squareup.server;

import com.squareup.api.Connect;
import com.squareup.api.Json;
import com.squareup.api.Proto;
import com.squareup.api.ServiceCreator;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.gson.WireGson;
import com.squareup.http.Cogs;
import com.squareup.http.Server;
import com.squareup.http.TransactionLedger;
import com.squareup.http.UnauthenticatedClient;
import com.squareup.thread.Threads;
import com.squareup.thread.executor.MainThread;

import dagger.Provides;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import shadow.com.google.gson.Gson;
import shadow.retrofit.RestAdapter;
import shadow.retrofit.client.Client;

/**
 * Module that provides the common RestAdapters and ServiceCreators.
 */
@dagger.Module public abstract class RestAdapterCommonModule {

  @Provides @Connect @SingleIn(AppScope.class) static ServiceCreator provideConnectServiceCreator(
      @Connect RestAdapter adapter) {
    return new RestServiceCreator(adapter);
  }

  /**
   * Wraps the transaction-ledger proto adapter defined at the bottom of this module.
   */
  @Provides @SingleIn(AppScope.class) @TransactionLedger
  static ServiceCreator provideTransactionLedgerServiceCreator(
      @TransactionLedger RestAdapter adapter) {
    return new RestServiceCreator(adapter);
  }

  @Provides @Json.Unauthenticated @SingleIn(AppScope.class) static RestAdapter provideUnauthenticatedGsonRestAdapter(
      Server server, @UnauthenticatedClient Client client, Executor callbackExecutor,
      MainThread mainThread, @WireGson Gson gson) {

    return new RestAdapter.Builder() //
        .setEndpoint(Retrofit1ServerEndpointKt.toEndpoint(server)) //
        .setClient(client) //
        .setExecutors(callbackExecutor, mainThread) //
        .setConverter(new GsonConverter(gson)) //
        .build();
  }

  @Provides @Json @SingleIn(AppScope.class) static RestAdapter provideGsonRestAdapter(
      Server server, Client client, Executor callbackExecutor, MainThread mainThread,
      @WireGson Gson gson) {

    return new RestAdapter.Builder() //
        .setEndpoint(Retrofit1ServerEndpointKt.toEndpoint(server)) //
        .setClient(client) //
        .setExecutors(callbackExecutor, mainThread) //
        .setConverter(new GsonConverter(gson)) //
        .build();
  }

  @Provides @Connect @SingleIn(AppScope.class) static RestAdapter provideConnectRestAdapter(
      @Connect Server server, Client client, Executor callbackExecutor, MainThread mainThread,
      @WireGson Gson gson) {

    return new RestAdapter.Builder() //
        .setEndpoint(Retrofit1ServerEndpointKt.toEndpoint(server)) //
        .setClient(client) //
        .setExecutors(callbackExecutor, mainThread) //
        .setConverter(new GsonConverter(gson)) //
        .build();
  }

  @Provides @Proto @SingleIn(AppScope.class) static RestAdapter provideProtoRestAdapter(Server server,
      Client client, Executor callbackExecutor, MainThread mainThread) {
    return new RestAdapter.Builder() //
        .setEndpoint(Retrofit1ServerEndpointKt.toEndpoint(server)) //
        .setClient(client) //
        .setExecutors(callbackExecutor, mainThread) //
        .setConverter(new Wire2Converter()) //
        .build();
  }

  @Proto.Unauthenticated
  @Provides
  @SingleIn(AppScope.class)
  static RestAdapter provideUnauthenticatedProtoRestAdapter(Server server,
      @UnauthenticatedClient Client client, Executor callbackExecutor, MainThread mainThread) {
    return new RestAdapter.Builder() //
        .setEndpoint(Retrofit1ServerEndpointKt.toEndpoint(server)) //
        .setClient(client) //
        .setExecutors(callbackExecutor, mainThread) //
        .setConverter(new Wire2Converter()) //
        .build();
  }

  @Provides @SingleIn(AppScope.class) @Cogs static RestAdapter provideCogsProtoRestAdapter(
      Server server, @Cogs Client client, Executor callbackExecutor, MainThread mainThread) {
    return new RestAdapter.Builder() //
        .setEndpoint(Retrofit1ServerEndpointKt.toEndpoint(server)) //
        .setClient(client) //
        .setExecutors(callbackExecutor, mainThread) //
        .setConverter(new Wire2Converter()) //
        .build();
  }

  @Provides @SingleIn(AppScope.class) @TransactionLedger //
  static RestAdapter provideTransactionLedgerRestAdapter(Server server,
      @TransactionLedger Client client, Executor callbackExecutor, MainThread mainThread) {
    return new RestAdapter.Builder() //
        .setEndpoint(Retrofit1ServerEndpointKt.toEndpoint(server)) //
        .setClient(client) //
        .setExecutors(callbackExecutor, mainThread) //
        .setConverter(new Wire2Converter()) //
        .build();
  }

  /**
   * Runs the adapters' requests (the first of their two executors): a pool that grows with the
   * requests in flight, its threads named with the app's prefix.
   */
  @Provides @SingleIn(AppScope.class) static Executor provideRequestExecutor() {
    // Every thread gets the same name, the shared prefix followed by Http, so request threads
    // cannot be told apart by name.
    return Executors.newCachedThreadPool(
        runnable -> new Thread(runnable, Threads.SQUARE_THREAD_NAME_PREFIX + "Http"));
  }
}
