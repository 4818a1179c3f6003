package com.squareup.queue;

import com.squareup.server.payment.PaymentService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DeclineReceipt_MembersInjector implements MembersInjector<DeclineReceipt> {
  private final Provider<PaymentService> paymentServiceProvider;

  public DeclineReceipt_MembersInjector(Provider<PaymentService> paymentServiceProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
  }

  public static MembersInjector<DeclineReceipt> create(
      Provider<PaymentService> paymentServiceProvider) {
    return new DeclineReceipt_MembersInjector(paymentServiceProvider);
  }

  @Override
  public void injectMembers(DeclineReceipt instance) {
    injectPaymentService(instance, paymentServiceProvider.get());
  }

  @InjectedFieldSignature("com.squareup.queue.DeclineReceipt.paymentService")
  public static void injectPaymentService(DeclineReceipt instance, PaymentService paymentService) {
    instance.paymentService = paymentService;
  }
}
