package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.server.SimpleResponse;

/** A task on the tasks queue that records a payment taken on the device (cash, other tender). */
public interface LocalPaymentRetrofitTask extends RetrofitTask<SimpleResponse>, PendingPayment {
  /** The id this device gave the payment. */
  String getUuid();

  /** When the payment was taken, in epoch milliseconds. */
  long getTime();
}
