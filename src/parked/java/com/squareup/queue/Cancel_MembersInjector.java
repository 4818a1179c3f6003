/*
 * Fills the single injected field of Cancel. injectMembers takes one PaymentService from its
 * provider and writes it through the static method, which can also be called alone.
 */
package com.squareup.queue;

import com.squareup.server.payment.PaymentService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Cancel_MembersInjector implements MembersInjector<Cancel> {
  private final Provider<PaymentService> paymentServiceProvider;

  public Cancel_MembersInjector(Provider<PaymentService> paymentServiceProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
  }

  public static MembersInjector<Cancel> create(
      Provider<PaymentService> paymentServiceProvider) {
    return new Cancel_MembersInjector(paymentServiceProvider);
  }

  @Override
  public void injectMembers(Cancel instance) {
    // The provider is asked again on each call, so an unscoped binding gives each Cancel its own
    // service.
    injectPaymentService(instance, paymentServiceProvider.get());
  }

  @InjectedFieldSignature("com.squareup.queue.Cancel.paymentService")
  public static void injectPaymentService(Cancel instance, PaymentService paymentService) {
    instance.paymentService = paymentService;
  }
}
