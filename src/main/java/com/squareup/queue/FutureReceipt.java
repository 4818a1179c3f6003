package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitTask;

import java.io.Serializable;

/**
 * A receipt asked for before the payment it is for has an id: once the payment is captured, it
 * becomes the task that sends the receipt for that payment.
 */
public interface FutureReceipt extends Serializable {
  RetrofitTask forPayment(String paymentId);
}
