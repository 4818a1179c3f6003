package com.squareup.payment;

import java.security.InvalidKeyException;

import javax.inject.Inject;

/**
 * Captures the sale's payment once the buyer is done with it (tip and signature given, or asked
 * for on the printed receipt): the tender in flight on the bill payment is captured, and once it
 * covers what the bill owes, the bill's completion is queued for the server.
 */
public class PaymentCapturer {
  private final Transaction transaction;

  @Inject public PaymentCapturer(Transaction transaction) {
    this.transaction = transaction;
  }

  /**
   * Captures the sale's bill payment.
   *
   * @param paperSignatureCaptured whether the buyer signs (and tips) on the printed receipt; the
   * bill of this build records no signature, so it changes nothing here
   * @throws InvalidKeyException when a payment kept offline cannot be sealed; no strategy here
   * keeps one offline, so it is not thrown
   */
  public void capture(boolean paperSignatureCaptured) throws InvalidKeyException {
    transaction.requireBillPayment().capture(true);
  }
}
