package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitTask;

/** Emails the local payment's receipt to an address on file, by its id. */
public class EnqueueEmailReceiptById extends EnqueueReceipt {
  private final String emailId;

  public EnqueueEmailReceiptById(String emailId) {
    this.emailId = emailId;
  }

  @Override public RetrofitTask forPayment(String paymentId) {
    return new EmailReceiptById.Builder().paymentId(paymentId).emailId(emailId).build();
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }
}
