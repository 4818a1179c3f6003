/*
 * Fills nineteen fields of a StoreAndForwardTask from dependency providers. The constructor and
 * create only keep the providers, and nothing is resolved until injectMembers runs. injectMembers
 * then calls get() on each provider and hands the value to a static per-field method that assigns
 * it directly. The current user id is the one exception: the Provider itself is stored, so the
 * task resolves it whenever it reads the field. Qualifier annotations on the per-field methods
 * pick which binding of a shared type is used.
 */
package com.squareup.payment.offline;

import android.app.Application;
import android.app.NotificationManager;

import com.squareup.FileThreadEnforcer;
import com.squareup.backgroundjob.BackgroundJobManager;
import com.squareup.badbus.BadEventSink;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.notifications.StoredPaymentNotifier;
import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.queue.CrossSessionStoreAndForwardTasks;
import com.squareup.queue.StoredPaymentsQueue;
import com.squareup.queue.retrofit.QueueCache;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.server.bills.StoreAndForwardBillService;
import com.squareup.thread.FileThread;
import com.squareup.thread.Main;
import com.squareup.thread.executor.MainThread;
import com.squareup.user.MaybeUserId;
import com.squareup.util.Clock;
import com.squareup.util.Data;
import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import rx.Scheduler;

public final class StoreAndForwardTask_MembersInjector
    implements MembersInjector<StoreAndForwardTask> {
  /**
   * Each field is used only by injectMembers, which calls get() on it once per injected task.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<BadEventSink> busProvider;

  private final Provider<Clock> clockProvider;

  /**
   * This provider is passed on unresolved, and the task calls it itself.
   */
  private final Provider<String> currentUserIdProvider;

  private final Provider<File> dataDirectoryProvider;

  private final Provider<Executor> fileExecutorProvider;

  private final Provider<FileThreadEnforcer> fileThreadEnforcerProvider;

  private final Provider<ForwardedPaymentsProvider> forwardedPaymentsProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<MainThread> mainThreadProvider;

  private final Provider<BackgroundJobManager> jobManagerProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<Res> resProvider;

  private final Provider<StoreAndForwardBillService> storeAndForwardBillServiceProvider;

  private final Provider<RetrofitQueue> crossSessionQueueProvider;

  private final Provider<QueueCache<StoredPaymentsQueue>> queueCacheProvider;

  private final Provider<TransactionLedgerManager.Factory> transactionLedgerManagerFactoryProvider;

  private final Provider<StoredPaymentNotifier> storedPaymentNotifierProvider;

  /**
   * Only stores the providers; building an injector creates no dependencies, so it is cheap even
   * if it is never used.
   */
  public StoreAndForwardTask_MembersInjector(Provider<Application> applicationProvider,
      Provider<BadEventSink> busProvider, Provider<Clock> clockProvider,
      Provider<String> currentUserIdProvider, Provider<File> dataDirectoryProvider,
      Provider<Executor> fileExecutorProvider,
      Provider<FileThreadEnforcer> fileThreadEnforcerProvider,
      Provider<ForwardedPaymentsProvider> forwardedPaymentsProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<Scheduler> mainSchedulerProvider, Provider<MainThread> mainThreadProvider,
      Provider<BackgroundJobManager> jobManagerProvider,
      Provider<NotificationManager> notificationManagerProvider, Provider<Res> resProvider,
      Provider<StoreAndForwardBillService> storeAndForwardBillServiceProvider,
      Provider<RetrofitQueue> crossSessionQueueProvider, Provider<QueueCache<StoredPaymentsQueue>> queueCacheProvider,
      Provider<TransactionLedgerManager.Factory> transactionLedgerManagerFactoryProvider,
      Provider<StoredPaymentNotifier> storedPaymentNotifierProvider) {
    this.applicationProvider = applicationProvider;
    this.busProvider = busProvider;
    this.clockProvider = clockProvider;
    this.currentUserIdProvider = currentUserIdProvider;
    this.dataDirectoryProvider = dataDirectoryProvider;
    this.fileExecutorProvider = fileExecutorProvider;
    this.fileThreadEnforcerProvider = fileThreadEnforcerProvider;
    this.forwardedPaymentsProvider = forwardedPaymentsProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.resProvider = resProvider;
    this.storeAndForwardBillServiceProvider = storeAndForwardBillServiceProvider;
    this.crossSessionQueueProvider = crossSessionQueueProvider;
    this.queueCacheProvider = queueCacheProvider;
    this.transactionLedgerManagerFactoryProvider = transactionLedgerManagerFactoryProvider;
    this.storedPaymentNotifierProvider = storedPaymentNotifierProvider;
  }

  /**
   * Arguments are positional and must keep the constructor's order; all nineteen Provider type
   * arguments differ, so a swapped pair fails to compile instead of injecting the wrong object.
   */
  public static MembersInjector<StoreAndForwardTask> create(
      Provider<Application> applicationProvider, Provider<BadEventSink> busProvider,
      Provider<Clock> clockProvider, Provider<String> currentUserIdProvider,
      Provider<File> dataDirectoryProvider, Provider<Executor> fileExecutorProvider,
      Provider<FileThreadEnforcer> fileThreadEnforcerProvider,
      Provider<ForwardedPaymentsProvider> forwardedPaymentsProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<Scheduler> mainSchedulerProvider, Provider<MainThread> mainThreadProvider,
      Provider<BackgroundJobManager> jobManagerProvider,
      Provider<NotificationManager> notificationManagerProvider, Provider<Res> resProvider,
      Provider<StoreAndForwardBillService> storeAndForwardBillServiceProvider,
      Provider<RetrofitQueue> crossSessionQueueProvider, Provider<QueueCache<StoredPaymentsQueue>> queueCacheProvider,
      Provider<TransactionLedgerManager.Factory> transactionLedgerManagerFactoryProvider,
      Provider<StoredPaymentNotifier> storedPaymentNotifierProvider) {
    return new StoreAndForwardTask_MembersInjector(
        applicationProvider,
        busProvider,
        clockProvider,
        currentUserIdProvider,
        dataDirectoryProvider,
        fileExecutorProvider,
        fileThreadEnforcerProvider,
        forwardedPaymentsProvider,
        connectivityMonitorProvider,
        mainSchedulerProvider,
        mainThreadProvider,
        jobManagerProvider,
        notificationManagerProvider,
        resProvider,
        storeAndForwardBillServiceProvider,
        crossSessionQueueProvider, queueCacheProvider, transactionLedgerManagerFactoryProvider, storedPaymentNotifierProvider);
  }

  /**
   * Resolves each provider at the moment of injection, so a binding that is not scoped gives each
   * injected task its own instance. If a get() throws, the fields assigned before it stay set and
   * the rest stay unset. The calls follow the constructor's parameter order.
   */
  @Override
  public void injectMembers(StoreAndForwardTask instance) {
    injectApplication(instance, applicationProvider.get());
    injectBus(instance, busProvider.get());
    injectClock(instance, clockProvider.get());
    // The provider goes in as it is, without get(), matching the field's Provider<String> type.
    injectCurrentUserId(instance, currentUserIdProvider);
    injectDataDirectory(instance, dataDirectoryProvider.get());
    injectFileExecutor(instance, fileExecutorProvider.get());
    injectFileThreadEnforcer(instance, fileThreadEnforcerProvider.get());
    injectForwardedPaymentsProvider(instance, forwardedPaymentsProvider.get());
    injectConnectivityMonitor(instance, connectivityMonitorProvider.get());
    injectMainScheduler(instance, mainSchedulerProvider.get());
    injectMainThread(instance, mainThreadProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
    injectRes(instance, resProvider.get());
    injectStoreAndForwardBillService(instance, storeAndForwardBillServiceProvider.get());
    injectCrossSessionQueue(instance, crossSessionQueueProvider.get());
    injectQueueCache(instance, queueCacheProvider.get());
    injectTransactionLedgerManagerFactory(instance, transactionLedgerManagerFactoryProvider.get());
    injectStoredPaymentNotifier(instance, storedPaymentNotifierProvider.get());
  }

  /**
   * Each static method writes the field directly, so the target field must be reachable from this
   * package; the annotation names the exact field written.
   */
  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.application")
  public static void injectApplication(StoreAndForwardTask instance, Application application) {
    instance.application = application;
  }

  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.bus")
  public static void injectBus(StoreAndForwardTask instance, BadEventSink bus) {
    instance.bus = bus;
  }

  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.clock")
  public static void injectClock(StoreAndForwardTask instance, Clock clock) {
    instance.clock = clock;
  }

  /**
   * The qualifier must match the one on the task's currentUserId field, or the wrong String
   * binding would be resolved.
   */
  @MaybeUserId
  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.currentUserId")
  public static void injectCurrentUserId(StoreAndForwardTask instance,
      Provider<String> currentUserId) {
    instance.currentUserId = currentUserId;
  }

  @Data
  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.dataDirectory")
  public static void injectDataDirectory(StoreAndForwardTask instance, File dataDirectory) {
    instance.dataDirectory = dataDirectory;
  }

  @FileThread
  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.fileExecutor")
  public static void injectFileExecutor(StoreAndForwardTask instance, Executor fileExecutor) {
    instance.fileExecutor = fileExecutor;
  }

  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.fileThreadEnforcer")
  public static void injectFileThreadEnforcer(StoreAndForwardTask instance,
      FileThreadEnforcer fileThreadEnforcer) {
    instance.fileThreadEnforcer = fileThreadEnforcer;
  }

  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.forwardedPaymentsProvider")
  public static void injectForwardedPaymentsProvider(StoreAndForwardTask instance,
      ForwardedPaymentsProvider forwardedPaymentsProvider) {
    instance.forwardedPaymentsProvider = forwardedPaymentsProvider;
  }

  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.connectivityMonitor")
  public static void injectConnectivityMonitor(StoreAndForwardTask instance,
      ConnectivityMonitor connectivityMonitor) {
    instance.connectivityMonitor = connectivityMonitor;
  }

  @Main
  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.mainScheduler")
  public static void injectMainScheduler(StoreAndForwardTask instance, Scheduler mainScheduler) {
    instance.mainScheduler = mainScheduler;
  }

  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.mainThread")
  public static void injectMainThread(StoreAndForwardTask instance, MainThread mainThread) {
    instance.mainThread = mainThread;
  }

  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.jobManager")
  public static void injectJobManager(StoreAndForwardTask instance, BackgroundJobManager jobManager) {
    instance.jobManager = jobManager;
  }

  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.notificationManager")
  public static void injectNotificationManager(StoreAndForwardTask instance,
      NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.res")
  public static void injectRes(StoreAndForwardTask instance, Res res) {
    instance.res = res;
  }

  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.storeAndForwardBillService")
  public static void injectStoreAndForwardBillService(StoreAndForwardTask instance,
      StoreAndForwardBillService storeAndForwardBillService) {
    instance.storeAndForwardBillService = storeAndForwardBillService;
  }

  @CrossSessionStoreAndForwardTasks
  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.crossSessionQueue")
  public static void injectCrossSessionQueue(StoreAndForwardTask instance,
      RetrofitQueue crossSessionQueue) {
    instance.crossSessionQueue = crossSessionQueue;
  }

  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.queueCache")
  public static void injectQueueCache(StoreAndForwardTask instance,
      QueueCache<StoredPaymentsQueue> queueCache) {
    // Receives the resolved cache object itself, not a provider, so the task keeps the instance it
    // got at injection time.
    instance.queueCache = queueCache;
  }

  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.transactionLedgerManagerFactory")
  public static void injectTransactionLedgerManagerFactory(StoreAndForwardTask instance,
      TransactionLedgerManager.Factory transactionLedgerManagerFactory) {
    instance.transactionLedgerManagerFactory = transactionLedgerManagerFactory;
  }

  /**
   * This is the last assignment made by injectMembers, so it is set only if every earlier provider
   * resolved without throwing.
   */
  @InjectedFieldSignature("com.squareup.payment.offline.StoreAndForwardTask.storedPaymentNotifier")
  public static void injectStoredPaymentNotifier(StoreAndForwardTask instance,
      StoredPaymentNotifier storedPaymentNotifier) {
    instance.storedPaymentNotifier = storedPaymentNotifier;
  }
}
