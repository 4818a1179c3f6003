package com.squareup.queue;

import androidx.annotation.Nullable;

import com.squareup.queue.retrofit.RetrofitQueue;

import javax.inject.Inject;

/** Queues what waits on a captured payment's id: the receipt the buyer asked for. */
public class AfterCapture {
  private final RetrofitQueue taskQueue;

  @Inject AfterCapture(@Tasks RetrofitQueue taskQueue) {
    this.taskQueue = taskQueue;
  }

  /**
   * The signature went with the authorization, so only the receipt is left to send; a capture with
   * no receipt queues nothing.
   */
  public void enqueueForCapturedPayment(String paymentId, @Nullable FutureReceipt receipt,
      @Nullable String signatureData) {
    if (receipt != null) {
      taskQueue.add(receipt.forPayment(paymentId));
    }
  }
}
