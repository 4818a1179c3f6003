/*
 * Fills the injected fields of a RemoveTendersTask from four providers. injectMembers sets the
 * main and RPC schedulers first, through RpcThreadTask_MembersInjector's shared setters. It then
 * sets the ledger manager and the tender removal service through this class's own static setters.
 * Each provider's get is called once per injectMembers call, so whether tasks share an instance
 * depends on how the binding is scoped. create is a static factory that does the same as the
 * constructor.
 */
package com.squareup.queue.bills;

import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.tenders.RemoveTenderService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class RemoveTendersTask_MembersInjector implements MembersInjector<RemoveTendersTask> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<TransactionLedgerManager> transactionLedgerManagerProvider;

  private final Provider<RemoveTenderService> removeTenderServiceProvider;

  /**
   * Only stores the providers and resolves nothing, so no dependency is built until injectMembers
   * runs.
   */
  public RemoveTendersTask_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<RemoveTenderService> removeTenderServiceProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.transactionLedgerManagerProvider = transactionLedgerManagerProvider;
    this.removeTenderServiceProvider = removeTenderServiceProvider;
  }

  public static MembersInjector<RemoveTendersTask> create(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<RemoveTenderService> removeTenderServiceProvider) {
    return new RemoveTendersTask_MembersInjector(mainSchedulerProvider, rpcSchedulerProvider,
        transactionLedgerManagerProvider, removeTenderServiceProvider);
  }

  @Override
  public void injectMembers(RemoveTendersTask instance) {
    // Both scheduler fields belong to the RpcThreadTask layer, so the setters shared with every
    // RPC task set them.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    // Fields of RemoveTendersTask itself come after the inherited ones.
    injectTransactionLedgerManager(instance, transactionLedgerManagerProvider.get());
    injectRemoveTenderService(instance, removeTenderServiceProvider.get());
  }

  /**
   * Writes the field directly, so the field must stay visible inside com.squareup.queue.bills. The
   * annotation names that field.
   */
  @InjectedFieldSignature("com.squareup.queue.bills.RemoveTendersTask.transactionLedgerManager")
  public static void injectTransactionLedgerManager(RemoveTendersTask instance,
      TransactionLedgerManager transactionLedgerManager) {
    instance.transactionLedgerManager = transactionLedgerManager;
  }

  /**
   * Same direct write as above, for the removal service that the task uses.
   */
  @InjectedFieldSignature("com.squareup.queue.bills.RemoveTendersTask.removeTenderService")
  public static void injectRemoveTenderService(RemoveTendersTask instance,
      RemoveTenderService removeTenderService) {
    instance.removeTenderService = removeTenderService;
  }
}
