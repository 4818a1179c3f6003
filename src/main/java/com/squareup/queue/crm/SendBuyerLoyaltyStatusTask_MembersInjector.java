/*
 * Fills the injectable fields of a SendBuyerLoyaltyStatusTask. The two RpcThreadTask schedulers
 * are set first, then the task's loyalty service. Each injectMembers call reads a value from every
 * provider at that moment. Until this runs, the scheduler fields and the task's loyalty field are
 * unset.
 */
package com.squareup.queue.crm;

import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.loyalty.LoyaltyService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class SendBuyerLoyaltyStatusTask_MembersInjector implements MembersInjector<SendBuyerLoyaltyStatusTask> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<LoyaltyService> loyaltyProvider;

  public SendBuyerLoyaltyStatusTask_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider, Provider<LoyaltyService> loyaltyProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.loyaltyProvider = loyaltyProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<SendBuyerLoyaltyStatusTask> create(
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> rpcSchedulerProvider,
      Provider<LoyaltyService> loyaltyProvider) {
    return new SendBuyerLoyaltyStatusTask_MembersInjector(
        mainSchedulerProvider,
        rpcSchedulerProvider,
        loyaltyProvider);
  }

  @Override
  public void injectMembers(SendBuyerLoyaltyStatusTask instance) {
    // The scheduler fields belong to RpcThreadTask and are set through its injector, ahead of the
    // subclass field.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectLoyalty(instance, loyaltyProvider.get());
  }

  /**
   * The annotation records the field this setter writes. The static setter lets callers set only
   * the loyalty field.
   */
  @InjectedFieldSignature("com.squareup.queue.crm.SendBuyerLoyaltyStatusTask.loyalty")
  public static void injectLoyalty(SendBuyerLoyaltyStatusTask instance, LoyaltyService loyalty) {
    instance.loyalty = loyalty;
  }
}
