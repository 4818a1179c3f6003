/*
 * Sets the paymentService field of a Sign. The constructor or create stores one Provider, and each
 * injectMembers call gets a value from it and writes it through the static setter.
 */
package com.squareup.queue;

import com.squareup.server.payment.PaymentService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Sign_MembersInjector implements MembersInjector<Sign> {
  private final Provider<PaymentService> paymentServiceProvider;

  public Sign_MembersInjector(Provider<PaymentService> paymentServiceProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
  }

  public static MembersInjector<Sign> create(Provider<PaymentService> paymentServiceProvider) {
    return new Sign_MembersInjector(paymentServiceProvider);
  }

  @Override
  public void injectMembers(Sign instance) {
    injectPaymentService(instance, paymentServiceProvider.get());
  }

  /**
   * The setter is static, so the field can be set without an injector instance; it does no null
   * check.
   */
  @InjectedFieldSignature("com.squareup.queue.Sign.paymentService")
  public static void injectPaymentService(Sign instance, PaymentService paymentService) {
    instance.paymentService = paymentService;
  }
}
