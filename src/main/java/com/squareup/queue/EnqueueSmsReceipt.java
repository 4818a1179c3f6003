/*
 * Turns a locally taken payment's server id, once EnqueueReceipt reads it after the upload, into
 * an SMS receipt task for the phone number given at construction.
 */
package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitTask;

/** Texts the local payment's receipt to a phone number. */
public class EnqueueSmsReceipt extends EnqueueReceipt {
  private final String phone;

  public EnqueueSmsReceipt(String phone) {
    this.phone = phone;
  }

  @Override public RetrofitTask forPayment(String paymentId) {
    return new SmsReceipt.Builder().paymentId(paymentId).phone(phone).build();
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }
}
