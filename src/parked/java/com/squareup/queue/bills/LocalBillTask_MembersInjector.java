/*
 * Fills a LocalBillTask's injected fields from nine providers, across three layers of the task.
 * injectMembers sets the main and RPC schedulers through RpcThreadTask_MembersInjector and the
 * tickets through BillTask_MembersInjector. It then sets the six fields declared on LocalBillTask
 * through this class's static setters. Each provider's get is called exactly once per
 * injectMembers call, so whether tasks share an instance depends only on the binding's scope.
 * create is a static factory that builds the same injector as the constructor.
 */
package com.squareup.queue.bills;

import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.payment.tender.TenderProtoFactory;
import com.squareup.print.LocalTenderCache;
import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.bills.BillCreationService;
import com.squareup.settings.AddTendersRequestServerIds;
import com.squareup.settings.LastLocalPaymentServerId;
import com.squareup.settings.LocalSetting;
import com.squareup.tickets.Tickets;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class LocalBillTask_MembersInjector implements MembersInjector<LocalBillTask> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<Tickets> ticketsProvider;

  private final Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider;

  /**
   * AddTendersRequestServerIds is a type of its own, so this setting needs no qualifier to be told
   * apart.
   */
  private final Provider<LocalSetting<AddTendersRequestServerIds>> addTendersRequestServerIdsProvider;

  private final Provider<BillCreationService> billCreationServiceProvider;

  private final Provider<TransactionLedgerManager> transactionLedgerManagerProvider;

  private final Provider<LocalTenderCache> localTenderCacheProvider;

  private final Provider<TenderProtoFactory> tenderProtoFactoryProvider;

  /**
   * Only stores the nine providers, in the same order as create. Nothing is resolved here.
   */
  public LocalBillTask_MembersInjector(
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<Tickets> ticketsProvider,
      Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider,
      Provider<LocalSetting<AddTendersRequestServerIds>> addTendersRequestServerIdsProvider,
      Provider<BillCreationService> billCreationServiceProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<LocalTenderCache> localTenderCacheProvider,
      Provider<TenderProtoFactory> tenderProtoFactoryProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.ticketsProvider = ticketsProvider;
    this.lastLocalPaymentServerIdProvider = lastLocalPaymentServerIdProvider;
    this.addTendersRequestServerIdsProvider = addTendersRequestServerIdsProvider;
    this.billCreationServiceProvider = billCreationServiceProvider;
    this.transactionLedgerManagerProvider = transactionLedgerManagerProvider;
    this.localTenderCacheProvider = localTenderCacheProvider;
    this.tenderProtoFactoryProvider = tenderProtoFactoryProvider;
  }

  public static MembersInjector<LocalBillTask> create(
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<Tickets> ticketsProvider,
      Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider,
      Provider<LocalSetting<AddTendersRequestServerIds>> addTendersRequestServerIdsProvider,
      Provider<BillCreationService> billCreationServiceProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<LocalTenderCache> localTenderCacheProvider,
      Provider<TenderProtoFactory> tenderProtoFactoryProvider) {
    // The argument order must match the constructor's parameter order, since two providers share
    // the Scheduler type and would be silently swapped otherwise.
    return new LocalBillTask_MembersInjector(mainSchedulerProvider, rpcSchedulerProvider,
        ticketsProvider, lastLocalPaymentServerIdProvider, addTendersRequestServerIdsProvider,
        billCreationServiceProvider, transactionLedgerManagerProvider, localTenderCacheProvider,
        tenderProtoFactoryProvider);
  }

  @Override
  public void injectMembers(LocalBillTask instance) {
    // The schedulers come first because they belong to the RpcThreadTask layer and use its shared
    // setters.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    // The tickets field belongs to the BillTask layer, so BillTask_MembersInjector's setter writes
    // it, not one in this class.
    BillTask_MembersInjector.injectTickets(instance, ticketsProvider.get());
    // From here on, each setter writes a field declared on LocalBillTask itself.
    injectLastLocalPaymentServerId(instance, lastLocalPaymentServerIdProvider.get());
    injectAddTendersRequestServerIds(instance, addTendersRequestServerIdsProvider.get());
    injectBillCreationService(instance, billCreationServiceProvider.get());
    injectTransactionLedgerManager(instance, transactionLedgerManagerProvider.get());
    injectLocalTenderCache(instance, localTenderCacheProvider.get());
    injectTenderProtoFactory(instance, tenderProtoFactoryProvider.get());
  }

  /**
   * Carries the same qualifier as the binding it receives, so the setter states which string
   * setting it expects.
   */
  @LastLocalPaymentServerId
  @InjectedFieldSignature("com.squareup.queue.bills.LocalBillTask.lastLocalPaymentServerId")
  public static void injectLastLocalPaymentServerId(LocalBillTask instance,
      LocalSetting<String> lastLocalPaymentServerId) {
    // Direct field writes like this one need each field visible within com.squareup.queue.bills.
    instance.lastLocalPaymentServerId = lastLocalPaymentServerId;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.LocalBillTask.addTendersRequestServerIds")
  public static void injectAddTendersRequestServerIds(LocalBillTask instance,
      LocalSetting<AddTendersRequestServerIds> addTendersRequestServerIds) {
    // Stores the setting object itself, not its current value, so the task reads the value
    // whenever it uses the setting.
    instance.addTendersRequestServerIds = addTendersRequestServerIds;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.LocalBillTask.billCreationService")
  public static void injectBillCreationService(LocalBillTask instance,
      BillCreationService billCreationService) {
    // Assigned as returned by the provider, with no null check. The same holds for each setter
    // below.
    instance.billCreationService = billCreationService;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.LocalBillTask.transactionLedgerManager")
  public static void injectTransactionLedgerManager(LocalBillTask instance,
      TransactionLedgerManager transactionLedgerManager) {
    instance.transactionLedgerManager = transactionLedgerManager;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.LocalBillTask.localTenderCache")
  public static void injectLocalTenderCache(LocalBillTask instance,
      LocalTenderCache localTenderCache) {
    // The tender cache the provider returned for this injection, stored unchanged.
    instance.localTenderCache = localTenderCache;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.LocalBillTask.tenderProtoFactory")
  public static void injectTenderProtoFactory(LocalBillTask instance,
      TenderProtoFactory tenderProtoFactory) {
    // Last field written. It is the final step of injectMembers.
    instance.tenderProtoFactory = tenderProtoFactory;
  }
}
