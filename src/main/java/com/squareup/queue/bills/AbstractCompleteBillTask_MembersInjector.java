/*
 * Fills the injectable fields of an AbstractCompleteBillTask from Dagger providers. It first sets
 * the main and RPC schedulers and the tickets held by its superclasses, then the task's own bill
 * service, ledger manager and dangling auth. The constructor and create only store providers, and
 * values are fetched with get() each time injectMembers runs. Each static inject method writes a
 * single field directly and can be called on its own.
 */
package com.squareup.queue.bills;

import com.squareup.checkoutflow.datamodels.payment.DanglingAuth;
import com.squareup.payment.DanglingPayment;
import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.bills.BillCreationService;
import com.squareup.tickets.Tickets;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class AbstractCompleteBillTask_MembersInjector
    implements MembersInjector<AbstractCompleteBillTask> {
  /**
   * One provider per injected field, in the order injectMembers applies them.
   */
  private final Provider<Scheduler> mainSchedulerProvider;
  private final Provider<Scheduler> rpcSchedulerProvider;
  private final Provider<Tickets> ticketsProvider;
  private final Provider<BillCreationService> serviceProvider;
  private final Provider<TransactionLedgerManager> transactionLedgerManagerProvider;
  private final Provider<DanglingAuth> danglingAuthProvider;

  public AbstractCompleteBillTask_MembersInjector(
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<Tickets> ticketsProvider,
      Provider<BillCreationService> serviceProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<DanglingAuth> danglingAuthProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.ticketsProvider = ticketsProvider;
    this.serviceProvider = serviceProvider;
    this.transactionLedgerManagerProvider = transactionLedgerManagerProvider;
    this.danglingAuthProvider = danglingAuthProvider;
  }

  /**
   * Superclass fields go through the RpcThreadTask and BillTask injectors, so they are set the
   * same way for every task that shares those bases; this class's three fields follow.
   */
  @Override
  public void injectMembers(AbstractCompleteBillTask instance) {
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    BillTask_MembersInjector.injectTickets(instance, ticketsProvider.get());
    injectService(instance, serviceProvider.get());
    injectTransactionLedgerManager(instance, transactionLedgerManagerProvider.get());
    injectDanglingAuth(instance, danglingAuthProvider.get());
  }

  public static MembersInjector<AbstractCompleteBillTask> create(
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<Tickets> ticketsProvider,
      Provider<BillCreationService> serviceProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<DanglingAuth> danglingAuthProvider) {
    // Same parameter order as the constructor; the two Scheduler providers share a type, so
    // swapping them would not be caught at compile time.
    return new AbstractCompleteBillTask_MembersInjector(mainSchedulerProvider,
        rpcSchedulerProvider, ticketsProvider, serviceProvider, transactionLedgerManagerProvider,
        danglingAuthProvider);
  }

  /**
   * The signature string names the exact field this method writes.
   */
  @InjectedFieldSignature("com.squareup.queue.bills.AbstractCompleteBillTask.service")
  public static void injectService(AbstractCompleteBillTask instance,
      BillCreationService service) {
    instance.service = service;
  }

  @InjectedFieldSignature(
      "com.squareup.queue.bills.AbstractCompleteBillTask.transactionLedgerManager")
  public static void injectTransactionLedgerManager(AbstractCompleteBillTask instance,
      TransactionLedgerManager transactionLedgerManager) {
    instance.transactionLedgerManager = transactionLedgerManager;
  }

  @DanglingPayment
  @InjectedFieldSignature("com.squareup.queue.bills.AbstractCompleteBillTask.danglingAuth")
  public static void injectDanglingAuth(AbstractCompleteBillTask instance,
      DanglingAuth danglingAuth) {
    instance.danglingAuth = danglingAuth;
  }
}
