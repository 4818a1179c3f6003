/*
 * Sets the paymentService field of an EmailReceiptById from a Provider, which is how the task's
 * inject method gets its PaymentService. create wraps the provider. injectMembers pulls one value
 * per call and hands it to the static setter, which callers can also use directly.
 */
package com.squareup.queue;

import com.squareup.server.payment.PaymentService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class EmailReceiptById_MembersInjector implements MembersInjector<EmailReceiptById> {
  private final Provider<PaymentService> paymentServiceProvider;

  public EmailReceiptById_MembersInjector(Provider<PaymentService> paymentServiceProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
  }

  public static MembersInjector<EmailReceiptById> create(Provider<PaymentService> paymentServiceProvider) {
    return new EmailReceiptById_MembersInjector(paymentServiceProvider);
  }

  @Override
  public void injectMembers(EmailReceiptById instance) {
    // The provider is asked on each call, so whether instances share one service depends on how
    // the provider is scoped.
    injectPaymentService(instance, paymentServiceProvider.get());
  }

  @InjectedFieldSignature("com.squareup.queue.EmailReceiptById.paymentService")
  public static void injectPaymentService(EmailReceiptById instance, PaymentService paymentService) {
    instance.paymentService = paymentService;
  }
}
