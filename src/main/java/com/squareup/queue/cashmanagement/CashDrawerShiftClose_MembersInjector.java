/*
 * Fills a CashDrawerShiftClose's injected fields from three providers. injectMembers sets the main
 * and RPC schedulers through RpcThreadTask_MembersInjector, then the cash management service
 * through this class's static setter. Each provider's get runs once per injection.
 */
package com.squareup.queue.cashmanagement;

import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.cashmanagement.CashManagementService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class CashDrawerShiftClose_MembersInjector implements MembersInjector<CashDrawerShiftClose> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<CashManagementService> cashManagementServiceProvider;

  /**
   * Keeps the providers unresolved until injectMembers is called.
   */
  public CashDrawerShiftClose_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<CashManagementService> cashManagementServiceProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.cashManagementServiceProvider = cashManagementServiceProvider;
  }

  public static MembersInjector<CashDrawerShiftClose> create(
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> rpcSchedulerProvider,
      Provider<CashManagementService> cashManagementServiceProvider) {
    return new CashDrawerShiftClose_MembersInjector(mainSchedulerProvider, rpcSchedulerProvider,
        cashManagementServiceProvider);
  }

  @Override
  public void injectMembers(CashDrawerShiftClose instance) {
    // The scheduler fields sit in the RpcThreadTask layer and use the shared setters, before the
    // task's own field is set.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectCashManagementService(instance, cashManagementServiceProvider.get());
  }

  /**
   * Writes the field directly, so it must stay visible within com.squareup.queue.cashmanagement.
   * The annotation records the field's full name.
   */
  @InjectedFieldSignature("com.squareup.queue.cashmanagement.CashDrawerShiftClose.cashManagementService")
  public static void injectCashManagementService(CashDrawerShiftClose instance,
      CashManagementService cashManagementService) {
    // Plain assignment with no null check, so whatever the provider returned is stored.
    instance.cashManagementService = cashManagementService;
  }
}
