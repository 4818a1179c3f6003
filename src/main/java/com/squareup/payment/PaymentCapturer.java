package com.squareup.payment;

import com.squareup.queue.Tasks;
import com.squareup.queue.bills.CompleteBill;
import com.squareup.queue.retrofit.RetrofitQueue;

import java.security.InvalidKeyException;

import javax.inject.Inject;

/**
 * Captures the sale's payment once the buyer is done with it (tip and signature given, or asked
 * for on the printed receipt): the tender in flight on the bill payment is captured, and once it
 * covers what the bill owes, the bill's completion is queued for the server.
 */
public class PaymentCapturer {
  private final Transaction transaction;
  private final RetrofitQueue tasks;

  @Inject public PaymentCapturer(Transaction transaction, @Tasks RetrofitQueue tasks) {
    this.transaction = transaction;
    this.tasks = tasks;
  }

  /**
   * Captures the sale's bill payment.
   *
   * @param paperSignatureCaptured whether the buyer signs (and tips) on the printed receipt; the
   * bill of this build records no signature, so it changes nothing here
   * @throws InvalidKeyException when a payment kept offline cannot be sealed; bills here are
   * completed online, so it is not thrown
   */
  public void capture(boolean paperSignatureCaptured) throws InvalidKeyException {
    CompleteBill completeBill = transaction.requireBillPayment().captureLastAddedTender();
    if (completeBill != null) tasks.add(completeBill);
  }
}
