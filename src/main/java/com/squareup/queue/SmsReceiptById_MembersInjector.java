/*
 * Supplies the paymentService field of an SmsReceiptById, which that task's execute calls. The
 * Provider is held and asked again on each injectMembers call. The static setter writes the field
 * directly with no null check.
 */
package com.squareup.queue;

import com.squareup.server.payment.PaymentService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SmsReceiptById_MembersInjector implements MembersInjector<SmsReceiptById> {
  private final Provider<PaymentService> paymentServiceProvider;

  public SmsReceiptById_MembersInjector(Provider<PaymentService> paymentServiceProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
  }

  public static MembersInjector<SmsReceiptById> create(
      Provider<PaymentService> paymentServiceProvider) {
    return new SmsReceiptById_MembersInjector(paymentServiceProvider);
  }

  /**
   * Has to run before execute on a new or deserialized task, because paymentService is transient
   * and otherwise null.
   */
  @Override
  public void injectMembers(SmsReceiptById instance) {
    injectPaymentService(instance, paymentServiceProvider.get());
  }

  @InjectedFieldSignature("com.squareup.queue.SmsReceiptById.paymentService")
  public static void injectPaymentService(SmsReceiptById instance, PaymentService paymentService) {
    instance.paymentService = paymentService;
  }
}
