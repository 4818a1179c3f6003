/*
 * Sets the paymentService field of an EmailReceipt from a Provider. injectMembers fetches one
 * value from the provider each time it is called and passes it to the static setter, which writes
 * the field directly.
 */
package com.squareup.queue;

import com.squareup.server.payment.PaymentService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class EmailReceipt_MembersInjector implements MembersInjector<EmailReceipt> {
  private final Provider<PaymentService> paymentServiceProvider;

  public EmailReceipt_MembersInjector(Provider<PaymentService> paymentServiceProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
  }

  public static MembersInjector<EmailReceipt> create(Provider<PaymentService> paymentServiceProvider) {
    return new EmailReceipt_MembersInjector(paymentServiceProvider);
  }

  @Override
  public void injectMembers(EmailReceipt instance) {
    injectPaymentService(instance, paymentServiceProvider.get());
  }

  @InjectedFieldSignature("com.squareup.queue.EmailReceipt.paymentService")
  public static void injectPaymentService(EmailReceipt instance, PaymentService paymentService) {
    // Writes the field directly, so the field must be visible to this package.
    instance.paymentService = paymentService;
  }
}
