/*
 * Fills a CashDrawerShiftUpdate's injected fields from three providers. injectMembers sets the
 * main and RPC schedulers through RpcThreadTask_MembersInjector's shared setters, then the cash
 * management service through this class's own static setter. Each provider's get is called once
 * per injected task.
 */
package com.squareup.queue.cashmanagement;

import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.cashmanagement.CashManagementService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class CashDrawerShiftUpdate_MembersInjector implements MembersInjector<CashDrawerShiftUpdate> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<CashManagementService> cashManagementServiceProvider;

  /**
   * Only keeps the providers. No dependency is resolved until injectMembers.
   */
  public CashDrawerShiftUpdate_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<CashManagementService> cashManagementServiceProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.cashManagementServiceProvider = cashManagementServiceProvider;
  }

  public static MembersInjector<CashDrawerShiftUpdate> create(
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> rpcSchedulerProvider,
      Provider<CashManagementService> cashManagementServiceProvider) {
    return new CashDrawerShiftUpdate_MembersInjector(mainSchedulerProvider, rpcSchedulerProvider,
        cashManagementServiceProvider);
  }

  @Override
  public void injectMembers(CashDrawerShiftUpdate instance) {
    // The scheduler fields belong to the RpcThreadTask layer and are set first through that
    // layer's setters.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectCashManagementService(instance, cashManagementServiceProvider.get());
  }

  /**
   * Writes the field directly, so it must be visible within com.squareup.queue.cashmanagement. The
   * annotation records the field's full name.
   */
  @InjectedFieldSignature("com.squareup.queue.cashmanagement.CashDrawerShiftUpdate.cashManagementService")
  public static void injectCashManagementService(CashDrawerShiftUpdate instance,
      CashManagementService cashManagementService) {
    // The provider's result is stored as is, with no null check.
    instance.cashManagementService = cashManagementService;
  }
}
