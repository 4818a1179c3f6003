/*
 * Fills a CashDrawerShiftEmail's injected fields from three providers. injectMembers sets the main
 * and RPC schedulers through RpcThreadTask_MembersInjector, then the cash management service
 * through this class's static setter. Each provider's get runs once for every injected task.
 */
package com.squareup.queue.cashmanagement;

import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.cashmanagement.CashManagementService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class CashDrawerShiftEmail_MembersInjector implements MembersInjector<CashDrawerShiftEmail> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<CashManagementService> cashManagementServiceProvider;

  /**
   * Holds the providers without resolving them, so dependencies are built only inside
   * injectMembers.
   */
  public CashDrawerShiftEmail_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<CashManagementService> cashManagementServiceProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.cashManagementServiceProvider = cashManagementServiceProvider;
  }

  public static MembersInjector<CashDrawerShiftEmail> create(
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> rpcSchedulerProvider,
      Provider<CashManagementService> cashManagementServiceProvider) {
    return new CashDrawerShiftEmail_MembersInjector(mainSchedulerProvider, rpcSchedulerProvider,
        cashManagementServiceProvider);
  }

  @Override
  public void injectMembers(CashDrawerShiftEmail instance) {
    // The scheduler fields are part of the RpcThreadTask layer and are set by its shared setters
    // before the task's own field.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectCashManagementService(instance, cashManagementServiceProvider.get());
  }

  /**
   * Writes the field directly, so it must remain visible within com.squareup.queue.cashmanagement.
   * The annotation gives the field's full name.
   */
  @InjectedFieldSignature("com.squareup.queue.cashmanagement.CashDrawerShiftEmail.cashManagementService")
  public static void injectCashManagementService(CashDrawerShiftEmail instance,
      CashManagementService cashManagementService) {
    // The service is stored as the provider returned it, with no null check.
    instance.cashManagementService = cashManagementService;
  }
}
