/*
 * Sets the paymentService field of a SkipReceipt. The held Provider is asked once per
 * injectMembers call, so injecting the same instance again replaces the field with whatever get()
 * returns at that point.
 */
package com.squareup.queue;

import com.squareup.server.payment.PaymentService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SkipReceipt_MembersInjector implements MembersInjector<SkipReceipt> {
  private final Provider<PaymentService> paymentServiceProvider;

  public SkipReceipt_MembersInjector(Provider<PaymentService> paymentServiceProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
  }

  public static MembersInjector<SkipReceipt> create(
      Provider<PaymentService> paymentServiceProvider) {
    return new SkipReceipt_MembersInjector(paymentServiceProvider);
  }

  @Override
  public void injectMembers(SkipReceipt instance) {
    injectPaymentService(instance, paymentServiceProvider.get());
  }

  /**
   * A direct field write from another class, so paymentService must not be private in SkipReceipt.
   */
  @InjectedFieldSignature("com.squareup.queue.SkipReceipt.paymentService")
  public static void injectPaymentService(SkipReceipt instance, PaymentService paymentService) {
    instance.paymentService = paymentService;
  }
}
