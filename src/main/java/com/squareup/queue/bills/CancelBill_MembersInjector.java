/*
 * Dagger members injector for CancelBill. It keeps four providers, and injectMembers reads each
 * one once. It sets the inherited main and rpc schedulers through RpcThreadTask's setters, then
 * sets CancelBill's service and transactionLedgerManager fields through the static setters below.
 */
package com.squareup.queue.bills;

import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.bills.BillCreationService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class CancelBill_MembersInjector implements MembersInjector<CancelBill> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<BillCreationService> serviceProvider;

  private final Provider<TransactionLedgerManager> transactionLedgerManagerProvider;

  /**
   * Arguments are stored as given. Both scheduler providers have the same type, so passing them in
   * swapped order would not be caught by type checking.
   */
  public CancelBill_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider, Provider<BillCreationService> serviceProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.serviceProvider = serviceProvider;
    this.transactionLedgerManagerProvider = transactionLedgerManagerProvider;
  }

  public static MembersInjector<CancelBill> create(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider, Provider<BillCreationService> serviceProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider) {
    return new CancelBill_MembersInjector(mainSchedulerProvider, rpcSchedulerProvider, serviceProvider, transactionLedgerManagerProvider);
  }

  /**
   * Schedulers are set before the service and ledger manager, the same inherited-first order the
   * other injectors here use.
   */
  @Override
  public void injectMembers(CancelBill instance) {
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectService(instance, serviceProvider.get());
    injectTransactionLedgerManager(instance, transactionLedgerManagerProvider.get());
  }

  /**
   * These setters assign the fields directly and can be used on their own, apart from
   * injectMembers.
   */
  @InjectedFieldSignature("com.squareup.queue.bills.CancelBill.service")
  public static void injectService(CancelBill instance, BillCreationService service) {
    instance.service = service;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.CancelBill.transactionLedgerManager")
  public static void injectTransactionLedgerManager(CancelBill instance,
      TransactionLedgerManager transactionLedgerManager) {
    instance.transactionLedgerManager = transactionLedgerManager;
  }
}
