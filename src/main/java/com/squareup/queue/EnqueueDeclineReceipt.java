package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitTask;

/** Tells the server the buyer declined the local payment's receipt. */
public class EnqueueDeclineReceipt extends EnqueueReceipt {
  @Override public RetrofitTask forPayment(String paymentId) {
    return new DeclineReceipt.Builder().paymentId(paymentId).build();
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }
}
