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

public final class Cash_MembersInjector implements MembersInjector<Cash> {
  private final Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider;
  private final Provider<PaymentService> paymentServiceProvider;
  private final Provider<RetrofitQueue> taskQueueProvider;
  private final Provider<LocalTenderCache> localTenderCacheProvider;
  private final Provider<Tickets> ticketsProvider;

  public Cash_MembersInjector(Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider,
      Provider<PaymentService> paymentServiceProvider,
      Provider<RetrofitQueue> taskQueueProvider,
      Provider<LocalTenderCache> localTenderCacheProvider,
      Provider<Tickets> ticketsProvider) {
    this.lastLocalPaymentServerIdProvider = lastLocalPaymentServerIdProvider;
    this.paymentServiceProvider = paymentServiceProvider;
    this.taskQueueProvider = taskQueueProvider;
    this.localTenderCacheProvider = localTenderCacheProvider;
    this.ticketsProvider = ticketsProvider;
  }

  public static MembersInjector<Cash> create(
      Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider,
      Provider<PaymentService> paymentServiceProvider,
      Provider<RetrofitQueue> taskQueueProvider,
      Provider<LocalTenderCache> localTenderCacheProvider,
      Provider<Tickets> ticketsProvider) {
    return new Cash_MembersInjector(
        lastLocalPaymentServerIdProvider,
        paymentServiceProvider,
        taskQueueProvider,
        localTenderCacheProvider,
        ticketsProvider);
  }

  @Override
  public void injectMembers(Cash instance) {
    injectLastLocalPaymentServerId(instance, lastLocalPaymentServerIdProvider.get());
    injectPaymentService(instance, paymentServiceProvider.get());
  injectTaskQueue(instance, taskQueueProvider.get());
  injectLocalTenderCache(instance, localTenderCacheProvider.get());
  injectTickets(instance, ticketsProvider.get());
  }

  @LastLocalPaymentServerId
  @InjectedFieldSignature("com.squareup.queue.Cash.lastLocalPaymentServerId")
  public static void injectLastLocalPaymentServerId(
      Cash instance, LocalSetting<String> lastLocalPaymentServerId) {
    instance.lastLocalPaymentServerId = lastLocalPaymentServerId;
  }

  @InjectedFieldSignature("com.squareup.queue.Cash.paymentService")
  public static void injectPaymentService(Cash instance, PaymentService paymentService) {
    instance.paymentService = paymentService;
  }

  @Tasks
  @InjectedFieldSignature("com.squareup.queue.Cash.taskQueue")
  public static void injectTaskQueue(Cash instance, RetrofitQueue taskQueue) {
    instance.taskQueue = taskQueue;
  }

  @InjectedFieldSignature("com.squareup.queue.Cash.localTenderCache")
  public static void injectLocalTenderCache(
      Cash instance, LocalTenderCache localTenderCache) {
    instance.localTenderCache = localTenderCache;
  }

  @InjectedFieldSignature("com.squareup.queue.Cash.tickets")
  public static void injectTickets(Cash instance, Tickets tickets) {
    instance.tickets = tickets;
  }
}
