/*
 * Fills a CashDrawerShiftCreate's injected fields from three providers. injectMembers hands the
 * main and RPC schedulers to RpcThreadTask_MembersInjector's shared setters, then sets the cash
 * management service through this class's static setter. Each provider is asked once per
 * injection.
 */
package com.squareup.queue.cashmanagement;

import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.cashmanagement.CashManagementService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class CashDrawerShiftCreate_MembersInjector implements MembersInjector<CashDrawerShiftCreate> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<CashManagementService> cashManagementServiceProvider;

  /**
   * Only stores the providers. Nothing is built until injectMembers asks for it.
   */
  public CashDrawerShiftCreate_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<CashManagementService> cashManagementServiceProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.cashManagementServiceProvider = cashManagementServiceProvider;
  }

  public static MembersInjector<CashDrawerShiftCreate> create(
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> rpcSchedulerProvider,
      Provider<CashManagementService> cashManagementServiceProvider) {
    return new CashDrawerShiftCreate_MembersInjector(mainSchedulerProvider, rpcSchedulerProvider,
        cashManagementServiceProvider);
  }

  @Override
  public void injectMembers(CashDrawerShiftCreate instance) {
    // The schedulers belong to the RpcThreadTask layer, so they go in first through that layer's
    // setters.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectCashManagementService(instance, cashManagementServiceProvider.get());
  }

  /**
   * Assigns the field directly, which requires it to be visible in
   * com.squareup.queue.cashmanagement. The annotation names that field.
   */
  @InjectedFieldSignature("com.squareup.queue.cashmanagement.CashDrawerShiftCreate.cashManagementService")
  public static void injectCashManagementService(CashDrawerShiftCreate instance,
      CashManagementService cashManagementService) {
    // Stores the provider's result as is, with no null check.
    instance.cashManagementService = cashManagementService;
  }
}
