/*
 * Fills a CashDrawerShiftEnd's injected fields from three providers. injectMembers first sets the
 * main and RPC schedulers through RpcThreadTask_MembersInjector, then the cash management service
 * through this class's static setter. Each provider's get is called once per injection.
 */
package com.squareup.queue.cashmanagement;

import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.cashmanagement.CashManagementService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class CashDrawerShiftEnd_MembersInjector implements MembersInjector<CashDrawerShiftEnd> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<CashManagementService> cashManagementServiceProvider;

  /**
   * Stores the providers only. Resolution waits until injectMembers runs.
   */
  public CashDrawerShiftEnd_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<CashManagementService> cashManagementServiceProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.cashManagementServiceProvider = cashManagementServiceProvider;
  }

  public static MembersInjector<CashDrawerShiftEnd> create(
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> rpcSchedulerProvider,
      Provider<CashManagementService> cashManagementServiceProvider) {
    return new CashDrawerShiftEnd_MembersInjector(mainSchedulerProvider, rpcSchedulerProvider,
        cashManagementServiceProvider);
  }

  @Override
  public void injectMembers(CashDrawerShiftEnd instance) {
    // The RpcThreadTask layer owns the scheduler fields, so its shared setters fill them before
    // the task's own field.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectCashManagementService(instance, cashManagementServiceProvider.get());
  }

  /**
   * Assigns the field directly, so it must stay visible in com.squareup.queue.cashmanagement. The
   * annotation names the field it writes.
   */
  @InjectedFieldSignature("com.squareup.queue.cashmanagement.CashDrawerShiftEnd.cashManagementService")
  public static void injectCashManagementService(CashDrawerShiftEnd instance,
      CashManagementService cashManagementService) {
    // No null check: the provider's value is stored unchanged.
    instance.cashManagementService = cashManagementService;
  }
}
