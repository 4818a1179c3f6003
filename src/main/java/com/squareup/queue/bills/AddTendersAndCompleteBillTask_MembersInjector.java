/*
 * Fills every injected field of AddTendersAndCompleteBillTask from Dagger providers, including the
 * fields declared in its superclasses. The constructor keeps twelve providers. injectMembers calls
 * get on each one once and passes the value to a static setter. It reuses the RpcThreadTask,
 * BillTask and AbstractCompleteBillTask setters for inherited fields and uses its own setters for
 * the six fields the task declares. The static setters can also be called one field at a time.
 */
package com.squareup.queue.bills;

import com.squareup.checkoutflow.datamodels.payment.DanglingAuth;
import com.squareup.payment.BillPaymentEvents;
import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.print.LocalTenderCache;
import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.bills.BillCreationService;
import com.squareup.settings.AddTendersRequestServerIds;
import com.squareup.settings.LastLocalPaymentServerId;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.tickets.Tickets;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class AddTendersAndCompleteBillTask_MembersInjector implements MembersInjector<AddTendersAndCompleteBillTask> {
  /**
   * Providers are held instead of values, so the dependencies are obtained when injectMembers runs
   * rather than when this injector is built.
   */
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<Tickets> ticketsProvider;

  private final Provider<BillCreationService> serviceProvider;

  private final Provider<TransactionLedgerManager> transactionLedgerManagerProvider;

  private final Provider<DanglingAuth> danglingAuthProvider;

  /**
   * The type is a plain LocalSetting of String. The qualifier that tells this setting apart sits
   * on the task field and on injectLastLocalPaymentServerId, not on this provider field.
   */
  private final Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider;

  private final Provider<LocalSetting<AddTendersRequestServerIds>> addTendersRequestServerIdsProvider;

  private final Provider<LocalTenderCache> localTenderCacheProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<BillPaymentEvents> billPaymentEventsProvider;

  /**
   * Providers are stored in the order given, and create uses the same order. Both Scheduler
   * providers share one type, so swapping them would not be caught by type checking.
   */
  public AddTendersAndCompleteBillTask_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider, Provider<Tickets> ticketsProvider,
      Provider<BillCreationService> serviceProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<DanglingAuth> danglingAuthProvider,
      Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider,
      Provider<LocalSetting<AddTendersRequestServerIds>> addTendersRequestServerIdsProvider,
      Provider<LocalTenderCache> localTenderCacheProvider, Provider<Features> featuresProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<BillPaymentEvents> billPaymentEventsProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.ticketsProvider = ticketsProvider;
    this.serviceProvider = serviceProvider;
    this.transactionLedgerManagerProvider = transactionLedgerManagerProvider;
    this.danglingAuthProvider = danglingAuthProvider;
    this.lastLocalPaymentServerIdProvider = lastLocalPaymentServerIdProvider;
    this.addTendersRequestServerIdsProvider = addTendersRequestServerIdsProvider;
    this.localTenderCacheProvider = localTenderCacheProvider;
    this.featuresProvider = featuresProvider;
    this.settingsProvider = settingsProvider;
    this.billPaymentEventsProvider = billPaymentEventsProvider;
  }

  /**
   * A static factory that forwards its twelve arguments, in the same order, to the constructor.
   */
  public static MembersInjector<AddTendersAndCompleteBillTask> create(
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> rpcSchedulerProvider,
      Provider<Tickets> ticketsProvider, Provider<BillCreationService> serviceProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<DanglingAuth> danglingAuthProvider,
      Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider,
      Provider<LocalSetting<AddTendersRequestServerIds>> addTendersRequestServerIdsProvider,
      Provider<LocalTenderCache> localTenderCacheProvider, Provider<Features> featuresProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<BillPaymentEvents> billPaymentEventsProvider) {
    return new AddTendersAndCompleteBillTask_MembersInjector(mainSchedulerProvider, rpcSchedulerProvider, ticketsProvider, serviceProvider, transactionLedgerManagerProvider, danglingAuthProvider, lastLocalPaymentServerIdProvider, addTendersRequestServerIdsProvider, localTenderCacheProvider, featuresProvider, settingsProvider, billPaymentEventsProvider);
  }

  /**
   * Inherited fields are set before the task's own fields, going from RpcThreadTask down through
   * BillTask and AbstractCompleteBillTask. Any task used before this runs still has null
   * collaborators.
   */
  @Override
  public void injectMembers(AddTendersAndCompleteBillTask instance) {
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    BillTask_MembersInjector.injectTickets(instance, ticketsProvider.get());
    // The service, ledger manager and dangling auth fields are declared on
    // AbstractCompleteBillTask, so that class's setters assign them.
    AbstractCompleteBillTask_MembersInjector.injectService(instance, serviceProvider.get());
    AbstractCompleteBillTask_MembersInjector.injectTransactionLedgerManager(instance, transactionLedgerManagerProvider.get());
    AbstractCompleteBillTask_MembersInjector.injectDanglingAuth(instance, danglingAuthProvider.get());
    // The remaining six fields are the ones declared in AddTendersAndCompleteBillTask itself.
    injectLastLocalPaymentServerId(instance, lastLocalPaymentServerIdProvider.get());
    injectAddTendersRequestServerIds(instance, addTendersRequestServerIdsProvider.get());
    injectLocalTenderCache(instance, localTenderCacheProvider.get());
    injectFeatures(instance, featuresProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectBillPaymentEvents(instance, billPaymentEventsProvider.get());
  }

  /**
   * This qualifier repeats the one on the target field so the matching binding is used.
   * InjectedFieldSignature names that field by its full path.
   */
  @LastLocalPaymentServerId
  @InjectedFieldSignature("com.squareup.queue.bills.AddTendersAndCompleteBillTask.lastLocalPaymentServerId")
  public static void injectLastLocalPaymentServerId(AddTendersAndCompleteBillTask instance,
      LocalSetting<String> lastLocalPaymentServerId) {
    instance.lastLocalPaymentServerId = lastLocalPaymentServerId;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.AddTendersAndCompleteBillTask.addTendersRequestServerIds")
  public static void injectAddTendersRequestServerIds(AddTendersAndCompleteBillTask instance,
      LocalSetting<AddTendersRequestServerIds> addTendersRequestServerIds) {
    instance.addTendersRequestServerIds = addTendersRequestServerIds;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.AddTendersAndCompleteBillTask.localTenderCache")
  public static void injectLocalTenderCache(AddTendersAndCompleteBillTask instance,
      LocalTenderCache localTenderCache) {
    instance.localTenderCache = localTenderCache;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.AddTendersAndCompleteBillTask.features")
  public static void injectFeatures(AddTendersAndCompleteBillTask instance, Features features) {
    instance.features = features;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.AddTendersAndCompleteBillTask.settings")
  public static void injectSettings(AddTendersAndCompleteBillTask instance,
      AccountStatusSettings settings) {
    instance.settings = settings;
  }

  /**
   * Each setter writes straight to the task's field, with no null check.
   */
  @InjectedFieldSignature("com.squareup.queue.bills.AddTendersAndCompleteBillTask.billPaymentEvents")
  public static void injectBillPaymentEvents(AddTendersAndCompleteBillTask instance,
      BillPaymentEvents billPaymentEvents) {
    instance.billPaymentEvents = billPaymentEvents;
  }
}
