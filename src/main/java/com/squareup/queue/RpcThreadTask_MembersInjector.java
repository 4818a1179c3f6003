/*
 * Sets the two Rx schedulers of an RpcThreadTask after construction. Both fields share the
 * Scheduler type, so the Main and Rpc qualifiers on the setters decide which binding goes to which
 * field. The type parameters T and U only pass through.
 */
package com.squareup.queue;

import com.squareup.thread.Main;
import com.squareup.thread.Rpc;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class RpcThreadTask_MembersInjector<T, U> implements MembersInjector<RpcThreadTask<T, U>> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  public RpcThreadTask_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
  }

  public static <T, U> MembersInjector<RpcThreadTask<T, U>> create(
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> rpcSchedulerProvider) {
    return new RpcThreadTask_MembersInjector<T, U>(mainSchedulerProvider, rpcSchedulerProvider);
  }

  /**
   * Fetches the main scheduler first, then the rpc one. Swapping the two Providers in the
   * constructor would still compile, because both are Provider<Scheduler>, and would put each
   * scheduler in the other's field.
   */
  @Override
  public void injectMembers(RpcThreadTask<T, U> instance) {
    injectMainScheduler(instance, mainSchedulerProvider.get());
    injectRpcScheduler(instance, rpcSchedulerProvider.get());
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.api.RpcThreadTask.mainScheduler")
  @Main
  public static <T, U> void injectMainScheduler(RpcThreadTask<T, U> instance,
      Scheduler mainScheduler) {
    instance.mainScheduler = mainScheduler;
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.api.RpcThreadTask.rpcScheduler")
  @Rpc
  public static <T, U> void injectRpcScheduler(RpcThreadTask<T, U> instance,
      Scheduler rpcScheduler) {
    instance.rpcScheduler = rpcScheduler;
  }
}
