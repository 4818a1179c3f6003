/*
 * Sets the five injected transient services of an OtherTenderTask from providers kept since
 * construction. injectMembers fetches one value from each provider per call, in a fixed order, and
 * passes it to that field's static setter. The setters can also be called one at a time. The
 * qualifier annotations on the setters match those on the fields they write.
 */
package com.squareup.queue;

import com.squareup.print.LocalTenderCache;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.server.payment.PaymentService;
import com.squareup.settings.LastLocalPaymentServerId;
import com.squareup.settings.LocalSetting;
import com.squareup.tickets.Tickets;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class OtherTenderTask_MembersInjector implements MembersInjector<OtherTenderTask> {
  /**
   * Supplies the setting qualified by LastLocalPaymentServerId, which execute blanks before the
   * request and fills with the server id on a response.
   */
  private final Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider;

  private final Provider<PaymentService> paymentServiceProvider;

  private final Provider<RetrofitQueue> taskQueueProvider;

  private final Provider<Tickets> ticketsProvider;

  private final Provider<LocalTenderCache> localTenderCacheProvider;

  /**
   * Each argument is stored in the field of the same name; the five provider types all differ, so
   * they cannot be mixed up by type.
   */
  public OtherTenderTask_MembersInjector(
      Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider,
      Provider<PaymentService> paymentServiceProvider,
      Provider<RetrofitQueue> taskQueueProvider,
      Provider<Tickets> ticketsProvider,
      Provider<LocalTenderCache> localTenderCacheProvider) {
    this.lastLocalPaymentServerIdProvider = lastLocalPaymentServerIdProvider;
    this.paymentServiceProvider = paymentServiceProvider;
    this.taskQueueProvider = taskQueueProvider;
    this.ticketsProvider = ticketsProvider;
    this.localTenderCacheProvider = localTenderCacheProvider;
  }

  /**
   * Static shorthand for the constructor, taking the arguments in the same order.
   */
  public static MembersInjector<OtherTenderTask> create(
      Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider,
      Provider<PaymentService> paymentServiceProvider,
      Provider<RetrofitQueue> taskQueueProvider,
      Provider<Tickets> ticketsProvider,
      Provider<LocalTenderCache> localTenderCacheProvider) {
    return new OtherTenderTask_MembersInjector(
        lastLocalPaymentServerIdProvider,
        paymentServiceProvider,
        taskQueueProvider,
        ticketsProvider,
        localTenderCacheProvider);
  }

  /**
   * All five fields are set before this returns. execute relies on the setting, the payment
   * service, the tender cache and the tickets being present.
   */
  @Override
  public void injectMembers(OtherTenderTask instance) {
    injectLastLocalPaymentServerId(instance, lastLocalPaymentServerIdProvider.get());
    injectPaymentService(instance, paymentServiceProvider.get());
    injectTaskQueue(instance, taskQueueProvider.get());
    injectTickets(instance, ticketsProvider.get());
    injectLocalTenderCache(instance, localTenderCacheProvider.get());
  }

  @InjectedFieldSignature("com.squareup.queue.OtherTenderTask.lastLocalPaymentServerId")
  @LastLocalPaymentServerId
  public static void injectLastLocalPaymentServerId(
      OtherTenderTask instance, LocalSetting<String> lastLocalPaymentServerId) {
    instance.lastLocalPaymentServerId = lastLocalPaymentServerId;
  }

  @InjectedFieldSignature("com.squareup.queue.OtherTenderTask.paymentService")
  public static void injectPaymentService(
      OtherTenderTask instance, PaymentService paymentService) {
    instance.paymentService = paymentService;
  }

  @InjectedFieldSignature("com.squareup.queue.OtherTenderTask.taskQueue")
  @Tasks
  public static void injectTaskQueue(OtherTenderTask instance, RetrofitQueue taskQueue) {
    instance.taskQueue = taskQueue;
  }

  /**
   * Supplies the Tickets that execute uses to update the terminal id after a successful response.
   */
  @InjectedFieldSignature("com.squareup.queue.OtherTenderTask.tickets")
  public static void injectTickets(OtherTenderTask instance, Tickets tickets) {
    instance.tickets = tickets;
  }

  /**
   * Supplies the cache that execute fills with the uuid, receipt number and server id when a
   * response arrives.
   */
  @InjectedFieldSignature("com.squareup.queue.OtherTenderTask.localTenderCache")
  public static void injectLocalTenderCache(OtherTenderTask instance,
      LocalTenderCache localTenderCache) {
    instance.localTenderCache = localTenderCache;
  }
}
