package com.squareup.payment;

import shadow.com.squareup.Card;

/** A payment made with a card, whose buyer agrees on the sign screen to pay with it. */
public interface RequiresCardAgreement {
  /** The card paid with. */
  Card getCard();
}
