package com.squareup.giftcard;

import javax.inject.Inject;

import shadow.com.squareup.Card;

/** What the tree knows about gift cards. */
public class GiftCards {
  @Inject public GiftCards() {
  }

  /**
   * True when the card may be a gift card: it carries the gift card brand, or its brand could not
   * be told from the card.
   */
  public boolean isPossiblyGiftCard(Card card) {
    Card.Brand brand = card.getBrand();
    return brand == Card.Brand.SQUARE_GIFT_CARD_V2 || brand == Card.Brand.UNKNOWN;
  }
}
