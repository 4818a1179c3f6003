/*
 * Fills the injectable fields of an AddAndCaptureTendersTask from ten Dagger providers.
 * injectMembers sets the main and RPC schedulers through the RpcThreadTask injector. It then
 * writes the task's own fields: the last local payment server id and add-tenders server id
 * settings, the local tender cache, tickets, ledger manager, features, and the capture and bill
 * creation services. Providers are stored at construction and queried only when injectMembers
 * runs, once per field on each call. Each static inject method assigns one field directly and can
 * be called on its own.
 */
package com.squareup.queue.bills;

import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.print.LocalTenderCache;
import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.bills.BillCreationService;
import com.squareup.server.tenders.CaptureTenderService;
import com.squareup.settings.AddTendersRequestServerIds;
import com.squareup.settings.LastLocalPaymentServerId;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.server.Features;
import com.squareup.tickets.Tickets;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class AddAndCaptureTendersTask_MembersInjector
    implements MembersInjector<AddAndCaptureTendersTask> {
  /**
   * The two schedulers are set through the superclass injector; every other provider feeds a field
   * that AddAndCaptureTendersTask itself declares.
   */
  private final Provider<Scheduler> mainSchedulerProvider;
  private final Provider<Scheduler> rpcSchedulerProvider;
  private final Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider;
  private final Provider<LocalSetting<AddTendersRequestServerIds>>
      addTendersRequestServerIdsProvider;
  private final Provider<LocalTenderCache> localTenderCacheProvider;
  private final Provider<Tickets> ticketsProvider;
  private final Provider<TransactionLedgerManager> transactionLedgerManagerProvider;
  private final Provider<Features> featuresProvider;
  private final Provider<CaptureTenderService> captureTenderServiceProvider;
  private final Provider<BillCreationService> billCreationServiceProvider;

  /**
   * Only stores the providers; nothing is fetched until injectMembers is called.
   */
  public AddAndCaptureTendersTask_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider,
      Provider<LocalSetting<AddTendersRequestServerIds>> addTendersRequestServerIdsProvider,
      Provider<LocalTenderCache> localTenderCacheProvider, Provider<Tickets> ticketsProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<Features> featuresProvider,
      Provider<CaptureTenderService> captureTenderServiceProvider,
      Provider<BillCreationService> billCreationServiceProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.lastLocalPaymentServerIdProvider = lastLocalPaymentServerIdProvider;
    this.addTendersRequestServerIdsProvider = addTendersRequestServerIdsProvider;
    this.localTenderCacheProvider = localTenderCacheProvider;
    this.ticketsProvider = ticketsProvider;
    this.transactionLedgerManagerProvider = transactionLedgerManagerProvider;
    this.featuresProvider = featuresProvider;
    this.captureTenderServiceProvider = captureTenderServiceProvider;
    this.billCreationServiceProvider = billCreationServiceProvider;
  }

  /**
   * Every get() happens here, so each injected task receives whatever the providers return at the
   * moment of injection.
   */
  @Override
  public void injectMembers(AddAndCaptureTendersTask instance) {
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    // Settings and cache come before tickets and services, but each setter only assigns its own
    // field, so the order carries no dependency between them.
    injectLastLocalPaymentServerId(instance, lastLocalPaymentServerIdProvider.get());
    injectAddTendersRequestServerIds(instance, addTendersRequestServerIdsProvider.get());
    injectLocalTenderCache(instance, localTenderCacheProvider.get());
    // Tickets are written through this class's own injectTickets rather than the BillTask
    // injector, so the value lands in the tickets field that AddAndCaptureTendersTask declares.
    injectTickets(instance, ticketsProvider.get());
    injectTransactionLedgerManager(instance, transactionLedgerManagerProvider.get());
    injectFeatures(instance, featuresProvider.get());
    injectCaptureTenderService(instance, captureTenderServiceProvider.get());
    injectBillCreationService(instance, billCreationServiceProvider.get());
  }

  /**
   * Static factory taking the same parameters in the same order as the constructor; the two
   * Scheduler providers share a type, so swapping them would not be caught at compile time.
   */
  public static MembersInjector<AddAndCaptureTendersTask> create(
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider,
      Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider,
      Provider<LocalSetting<AddTendersRequestServerIds>> addTendersRequestServerIdsProvider,
      Provider<LocalTenderCache> localTenderCacheProvider,
      Provider<Tickets> ticketsProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<Features> featuresProvider,
      Provider<CaptureTenderService> captureTenderServiceProvider,
      Provider<BillCreationService> billCreationServiceProvider) {
    return new AddAndCaptureTendersTask_MembersInjector(mainSchedulerProvider,
        rpcSchedulerProvider, lastLocalPaymentServerIdProvider, addTendersRequestServerIdsProvider,
        localTenderCacheProvider, ticketsProvider, transactionLedgerManagerProvider,
        featuresProvider, captureTenderServiceProvider, billCreationServiceProvider);
  }

  @LastLocalPaymentServerId
  @InjectedFieldSignature("com.squareup.queue.bills.AddAndCaptureTendersTask.lastLocalPaymentServerId")
  public static void injectLastLocalPaymentServerId(AddAndCaptureTendersTask instance,
      LocalSetting<String> lastLocalPaymentServerId) {
    instance.lastLocalPaymentServerId = lastLocalPaymentServerId;
  }

  /**
   * Holds the server ids tied to add-tenders requests as a LocalSetting.
   */
  @InjectedFieldSignature("com.squareup.queue.bills.AddAndCaptureTendersTask.addTendersRequestServerIds")
  public static void injectAddTendersRequestServerIds(AddAndCaptureTendersTask instance,
      LocalSetting<AddTendersRequestServerIds> addTendersRequestServerIds) {
    instance.addTendersRequestServerIds = addTendersRequestServerIds;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.AddAndCaptureTendersTask.localTenderCache")
  public static void injectLocalTenderCache(AddAndCaptureTendersTask instance,
      LocalTenderCache localTenderCache) {
    instance.localTenderCache = localTenderCache;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.AddAndCaptureTendersTask.tickets")
  public static void injectTickets(AddAndCaptureTendersTask instance, Tickets tickets) {
    instance.tickets = tickets;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.AddAndCaptureTendersTask.transactionLedgerManager")
  public static void injectTransactionLedgerManager(AddAndCaptureTendersTask instance,
      TransactionLedgerManager transactionLedgerManager) {
    instance.transactionLedgerManager = transactionLedgerManager;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.AddAndCaptureTendersTask.features")
  public static void injectFeatures(AddAndCaptureTendersTask instance, Features features) {
    instance.features = features;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.AddAndCaptureTendersTask.captureTenderService")
  public static void injectCaptureTenderService(AddAndCaptureTendersTask instance,
      CaptureTenderService captureTenderService) {
    instance.captureTenderService = captureTenderService;
  }

  /**
   * Both a capture service and a bill creation service are injected; like the other setters, this
   * one only assigns and performs no null check.
   */
  @InjectedFieldSignature("com.squareup.queue.bills.AddAndCaptureTendersTask.billCreationService")
  public static void injectBillCreationService(AddAndCaptureTendersTask instance,
      BillCreationService billCreationService) {
    instance.billCreationService = billCreationService;
  }
}
