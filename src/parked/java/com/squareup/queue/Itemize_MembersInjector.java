/*
 * Sets the paymentService field of an Itemize from a Provider. injectMembers fetches one value per
 * call and hands it to a static setter that writes the field, which callers can also use on its
 * own.
 */
package com.squareup.queue;

import com.squareup.server.payment.PaymentService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Itemize_MembersInjector implements MembersInjector<Itemize> {
  private final Provider<PaymentService> paymentServiceProvider;

  public Itemize_MembersInjector(Provider<PaymentService> paymentServiceProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
  }

  public static MembersInjector<Itemize> create(Provider<PaymentService> paymentServiceProvider) {
    return new Itemize_MembersInjector(paymentServiceProvider);
  }

  @Override
  public void injectMembers(Itemize instance) {
    // A fresh get() on each call; sharing across instances depends on the provider's scope.
    injectPaymentService(instance, paymentServiceProvider.get());
  }

  @InjectedFieldSignature("com.squareup.queue.Itemize.paymentService")
  public static void injectPaymentService(Itemize instance, PaymentService paymentService) {
    instance.paymentService = paymentService;
  }
}
