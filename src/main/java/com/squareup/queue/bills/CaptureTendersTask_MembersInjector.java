/*
 * Dagger members injector for CaptureTendersTask. Its five providers are each read once per
 * injectMembers call. The two schedulers go through RpcThreadTask's setters, while the capture
 * service, ledger manager and dangling auth go through this class's own static setters. Unlike the
 * AddTendersAndCompleteBillTask injector, it does not use the AbstractCompleteBillTask setters for
 * its service, ledger manager or dangling auth.
 */
package com.squareup.queue.bills;

import com.squareup.checkoutflow.datamodels.payment.DanglingAuth;
import com.squareup.payment.DanglingPayment;
import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.tenders.CaptureTenderService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class CaptureTendersTask_MembersInjector implements MembersInjector<CaptureTendersTask> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<CaptureTenderService> serviceProvider;

  private final Provider<TransactionLedgerManager> transactionLedgerManagerProvider;

  /**
   * This provider field carries no qualifier. The DanglingPayment qualifier appears on
   * injectDanglingAuth, matching the target field.
   */
  private final Provider<DanglingAuth> danglingAuthProvider;

  /**
   * Providers are stored in argument order. The two Scheduler providers share a type, so their
   * positions alone decide which scheduler each field receives.
   */
  public CaptureTendersTask_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider, Provider<CaptureTenderService> serviceProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<DanglingAuth> danglingAuthProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.serviceProvider = serviceProvider;
    this.transactionLedgerManagerProvider = transactionLedgerManagerProvider;
    this.danglingAuthProvider = danglingAuthProvider;
  }

  public static MembersInjector<CaptureTendersTask> create(
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> rpcSchedulerProvider,
      Provider<CaptureTenderService> serviceProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<DanglingAuth> danglingAuthProvider) {
    return new CaptureTendersTask_MembersInjector(mainSchedulerProvider, rpcSchedulerProvider, serviceProvider, transactionLedgerManagerProvider, danglingAuthProvider);
  }

  /**
   * Each provider's get is called once per call, with the inherited scheduler fields set first.
   */
  @Override
  public void injectMembers(CaptureTendersTask instance) {
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectService(instance, serviceProvider.get());
    injectTransactionLedgerManager(instance, transactionLedgerManagerProvider.get());
    injectDanglingAuth(instance, danglingAuthProvider.get());
  }

  @InjectedFieldSignature("com.squareup.queue.bills.CaptureTendersTask.service")
  public static void injectService(CaptureTendersTask instance, CaptureTenderService service) {
    instance.service = service;
  }

  @InjectedFieldSignature("com.squareup.queue.bills.CaptureTendersTask.transactionLedgerManager")
  public static void injectTransactionLedgerManager(CaptureTendersTask instance,
      TransactionLedgerManager transactionLedgerManager) {
    instance.transactionLedgerManager = transactionLedgerManager;
  }

  /**
   * DanglingPayment selects which DanglingAuth binding the field receives. The setter assigns it
   * without any check.
   */
  @DanglingPayment
  @InjectedFieldSignature("com.squareup.queue.bills.CaptureTendersTask.danglingAuth")
  public static void injectDanglingAuth(CaptureTendersTask instance, DanglingAuth danglingAuth) {
    instance.danglingAuth = danglingAuth;
  }
}
