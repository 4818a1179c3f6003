/*
 * Fills the transient injected fields of Capture. The injector holds one Provider for each field,
 * and injectMembers takes an instance from each provider and writes it into the matching
 * package-private field through a static per-field method. Those static methods can also be called
 * alone to set a single field.
 */
package com.squareup.queue;

import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.server.payment.PaymentService;
import com.squareup.settings.LastCapturePaymentId;
import com.squareup.settings.LocalSetting;
import com.squareup.tickets.Tickets;
import com.squareup.util.SquareMessageQueue;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Capture_MembersInjector implements MembersInjector<Capture> {
  private final Provider<AfterCapture> afterCaptureProvider;

  private final Provider<LocalSetting<String>> lastCapturePaymentIdProvider;

  private final Provider<SquareMessageQueue> messageQueueProvider;

  private final Provider<PaymentService> paymentServiceProvider;

  private final Provider<RetrofitQueue> taskQueueProvider;

  private final Provider<TransactionLedgerManager> transactionLedgerManagerProvider;

  private final Provider<Tickets> ticketsProvider;

  /**
   * Each provider is stored as given and is not called until injectMembers runs.
   */
  public Capture_MembersInjector(Provider<AfterCapture> afterCaptureProvider,
      Provider<LocalSetting<String>> lastCapturePaymentIdProvider,
      Provider<SquareMessageQueue> messageQueueProvider,
      Provider<PaymentService> paymentServiceProvider,
      Provider<RetrofitQueue> taskQueueProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<Tickets> ticketsProvider) {
    this.afterCaptureProvider = afterCaptureProvider;
    this.lastCapturePaymentIdProvider = lastCapturePaymentIdProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.paymentServiceProvider = paymentServiceProvider;
    this.taskQueueProvider = taskQueueProvider;
    this.transactionLedgerManagerProvider = transactionLedgerManagerProvider;
    this.ticketsProvider = ticketsProvider;
  }

  /**
   * This factory only forwards to the constructor; the argument order must match the order of the
   * constructor parameters, since several parameters share no type but could be mixed up in a
   * caller's list.
   */
  public static MembersInjector<Capture> create(Provider<AfterCapture> afterCaptureProvider,
      Provider<LocalSetting<String>> lastCapturePaymentIdProvider,
      Provider<SquareMessageQueue> messageQueueProvider,
      Provider<PaymentService> paymentServiceProvider,
      Provider<RetrofitQueue> taskQueueProvider,
      Provider<TransactionLedgerManager> transactionLedgerManagerProvider,
      Provider<Tickets> ticketsProvider) {
    return new Capture_MembersInjector(afterCaptureProvider, lastCapturePaymentIdProvider, messageQueueProvider, paymentServiceProvider, taskQueueProvider, transactionLedgerManagerProvider, ticketsProvider);
  }

  /**
   * Each call asks every provider again, so an unscoped provider gives a fresh object for each
   * Capture injected. The order of the seven writes carries no meaning because each one sets an
   * independent field.
   */
  @Override
  public void injectMembers(Capture instance) {
    injectAfterCapture(instance, afterCaptureProvider.get());
    injectLastCapturePaymentId(instance, lastCapturePaymentIdProvider.get());
    injectMessageQueue(instance, messageQueueProvider.get());
    injectPaymentService(instance, paymentServiceProvider.get());
    injectTaskQueue(instance, taskQueueProvider.get());
    injectTransactionLedgerManager(instance, transactionLedgerManagerProvider.get());
    injectTickets(instance, ticketsProvider.get());
  }

  /**
   * The signature string names the target field, and the method writes to it directly, so Capture
   * must keep this field non-private.
   */
  @InjectedFieldSignature("com.squareup.queue.Capture.afterCapture")
  public static void injectAfterCapture(Capture instance, AfterCapture afterCapture) {
    instance.afterCapture = afterCapture;
  }

  /**
   * The qualifier matches the one on the field, which tells this LocalSetting apart from other
   * string settings.
   */
  @LastCapturePaymentId
  @InjectedFieldSignature("com.squareup.queue.Capture.lastCapturePaymentId")
  public static void injectLastCapturePaymentId(Capture instance,
      LocalSetting<String> lastCapturePaymentId) {
    instance.lastCapturePaymentId = lastCapturePaymentId;
  }

  @InjectedFieldSignature("com.squareup.queue.Capture.messageQueue")
  public static void injectMessageQueue(Capture instance, SquareMessageQueue messageQueue) {
    instance.messageQueue = messageQueue;
  }

  @InjectedFieldSignature("com.squareup.queue.Capture.paymentService")
  public static void injectPaymentService(Capture instance, PaymentService paymentService) {
    instance.paymentService = paymentService;
  }

  /**
   * The Tasks qualifier selects the task queue among RetrofitQueue bindings, matching the field
   * annotation in Capture.
   */
  @Tasks
  @InjectedFieldSignature("com.squareup.queue.Capture.taskQueue")
  public static void injectTaskQueue(Capture instance, RetrofitQueue taskQueue) {
    instance.taskQueue = taskQueue;
  }

  @InjectedFieldSignature("com.squareup.queue.Capture.transactionLedgerManager")
  public static void injectTransactionLedgerManager(Capture instance,
      TransactionLedgerManager transactionLedgerManager) {
    instance.transactionLedgerManager = transactionLedgerManager;
  }

  @InjectedFieldSignature("com.squareup.queue.Capture.tickets")
  public static void injectTickets(Capture instance, Tickets tickets) {
    instance.tickets = tickets;
  }
}
