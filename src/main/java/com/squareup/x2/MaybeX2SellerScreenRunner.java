package com.squareup.x2;

import com.squareup.protos.common.Money;

import shadow.com.squareup.Card;

/**
 * The seller-side screens of a paired buyer display (X2), when there is one. Where there is none,
 * the runner does nothing and reports that it did not take the step.
 */
public interface MaybeX2SellerScreenRunner {
  /** The seller started creating a customer. */
  void sellerCreatingCustomer();

  /**
   * Offers a keyed card to the buyer display.
   *
   * @return true when the buyer display started the payment flow for it
   */
  boolean tenderKeyedCard(Money amountDue, Card card);
}
