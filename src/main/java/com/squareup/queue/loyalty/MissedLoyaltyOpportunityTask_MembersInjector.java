/*
 * Fills the injectable fields of a MissedLoyaltyOpportunityTask from three providers. The two
 * schedulers are set through the RpcThreadTask injector, and the loyalty service through this
 * class's own static setter. Each injectMembers call asks every provider for a value through
 * get(), so whether tasks share instances depends on how the providers are bound.
 */
package com.squareup.queue.loyalty;

import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.loyalty.LoyaltyService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class MissedLoyaltyOpportunityTask_MembersInjector
    implements MembersInjector<MissedLoyaltyOpportunityTask> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<LoyaltyService> loyaltyServiceProvider;

  public MissedLoyaltyOpportunityTask_MembersInjector(
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<LoyaltyService> loyaltyServiceProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.loyaltyServiceProvider = loyaltyServiceProvider;
  }

  public static MembersInjector<MissedLoyaltyOpportunityTask> create(
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<LoyaltyService> loyaltyServiceProvider) {
    return new MissedLoyaltyOpportunityTask_MembersInjector(
        mainSchedulerProvider, rpcSchedulerProvider, loyaltyServiceProvider);
  }

  @Override
  public void injectMembers(MissedLoyaltyOpportunityTask instance) {
    // The scheduler fields belong to the RpcThreadTask supertype, so that type's injector assigns
    // them before the task's own field is set.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectLoyaltyService(instance, loyaltyServiceProvider.get());
  }

  /**
   * Assigns the field directly, so the field cannot be private; the annotation names the exact
   * field this setter writes.
   */
  @InjectedFieldSignature("com.squareup.queue.loyalty.MissedLoyaltyOpportunityTask.loyaltyService")
  public static void injectLoyaltyService(
      MissedLoyaltyOpportunityTask instance, LoyaltyService loyaltyService) {
    instance.loyaltyService = loyaltyService;
  }
}
