package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitTask;

/** Texts the local payment's receipt to a number on file, by its id. */
public class EnqueueSmsReceiptById extends EnqueueReceipt {
  private final String phoneId;

  public EnqueueSmsReceiptById(String phoneId) {
    this.phoneId = phoneId;
  }

  @Override public RetrofitTask forPayment(String paymentId) {
    return new SmsReceiptById.Builder().paymentId(paymentId).phoneId(phoneId).build();
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }
}
