/*
 * Fills the injectable fields of a ReturnCouponTask. The two RpcThreadTask schedulers are set
 * first, then the task's loyalty service helper. Each value comes from its provider when
 * injectMembers is called. callOnRpcThread uses that helper for loyalty coupons, so it must run
 * before the task executes.
 */
package com.squareup.queue.crm;

import com.squareup.loyalty.LoyaltyServiceHelper;
import com.squareup.queue.RpcThreadTask_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class ReturnCouponTask_MembersInjector implements MembersInjector<ReturnCouponTask> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<LoyaltyServiceHelper> loyaltyServiceProvider;

  public ReturnCouponTask_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<LoyaltyServiceHelper> loyaltyServiceProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.loyaltyServiceProvider = loyaltyServiceProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<ReturnCouponTask> create(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<LoyaltyServiceHelper> loyaltyServiceProvider) {
    return new ReturnCouponTask_MembersInjector(
        mainSchedulerProvider,
        rpcSchedulerProvider,
        loyaltyServiceProvider);
  }

  @Override
  public void injectMembers(ReturnCouponTask instance) {
    // The superclass scheduler fields are set through the RpcThreadTask injector before the task's
    // own field.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectLoyaltyService(instance, loyaltyServiceProvider.get());
  }

  /**
   * The annotation names the field written. The static setter lets callers set only the helper.
   */
  @InjectedFieldSignature("com.squareup.queue.crm.ReturnCouponTask.loyaltyService")
  public static void injectLoyaltyService(ReturnCouponTask instance,
      LoyaltyServiceHelper loyaltyService) {
    instance.loyaltyService = loyaltyService;
  }
}
