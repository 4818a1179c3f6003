/*
 * Supplies the transient paymentService field of an SmsReceipt, the service its execute sends the
 * request through. Each injectMembers call fetches one value from the held Provider and passes it
 * to the static setter.
 */
package com.squareup.queue;

import com.squareup.server.payment.PaymentService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SmsReceipt_MembersInjector implements MembersInjector<SmsReceipt> {
  private final Provider<PaymentService> paymentServiceProvider;

  public SmsReceipt_MembersInjector(Provider<PaymentService> paymentServiceProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
  }

  public static MembersInjector<SmsReceipt> create(
      Provider<PaymentService> paymentServiceProvider) {
    return new SmsReceipt_MembersInjector(paymentServiceProvider);
  }

  @Override
  public void injectMembers(SmsReceipt instance) {
    injectPaymentService(instance, paymentServiceProvider.get());
  }

  /**
   * Plain assignment, so a null service is stored as is and only shows up when execute runs.
   */
  @InjectedFieldSignature("com.squareup.queue.SmsReceipt.paymentService")
  public static void injectPaymentService(SmsReceipt instance, PaymentService paymentService) {
    instance.paymentService = paymentService;
  }
}
