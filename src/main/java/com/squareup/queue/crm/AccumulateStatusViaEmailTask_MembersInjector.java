/*
 * Fills the injectable fields of an AccumulateStatusViaEmailTask from three providers. The main
 * and RPC schedulers declared on RpcThreadTask are set first, then the task's loyalty service.
 * Each injectMembers call asks every provider for a fresh value, so the task's loyalty field stays
 * unset until this runs.
 */
package com.squareup.queue.crm;

import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.loyalty.LoyaltyService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class AccumulateStatusViaEmailTask_MembersInjector implements MembersInjector<AccumulateStatusViaEmailTask> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<LoyaltyService> loyaltyProvider;

  public AccumulateStatusViaEmailTask_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider, Provider<LoyaltyService> loyaltyProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.loyaltyProvider = loyaltyProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<AccumulateStatusViaEmailTask> create(
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider, Provider<LoyaltyService> loyaltyProvider) {
    return new AccumulateStatusViaEmailTask_MembersInjector(
        mainSchedulerProvider,
        rpcSchedulerProvider,
        loyaltyProvider);
  }

  @Override
  public void injectMembers(AccumulateStatusViaEmailTask instance) {
    // The superclass scheduler fields are set through the RpcThreadTask injector, so that logic
    // lives in one place.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectLoyalty(instance, loyaltyProvider.get());
  }

  /**
   * The annotation records which field this setter writes. Being static, the setter lets callers
   * set the loyalty field on its own.
   */
  @InjectedFieldSignature("com.squareup.queue.crm.AccumulateStatusViaEmailTask.loyalty")
  public static void injectLoyalty(AccumulateStatusViaEmailTask instance, LoyaltyService loyalty) {
    instance.loyalty = loyalty;
  }
}
