/*
 * Keeps the address until a payment id exists, then forPayment pairs the two in an email-receipt
 * task.
 */
package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitTask;

/** Emails the local payment's receipt to an address. */
public class EnqueueEmailReceipt extends EnqueueReceipt {
  private final String email;

  public EnqueueEmailReceipt(String email) {
    this.email = email;
  }

  @Override public RetrofitTask forPayment(String paymentId) {
    return new EmailReceipt.Builder().paymentId(paymentId).email(email).build();
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }
}
