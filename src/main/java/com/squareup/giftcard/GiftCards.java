package com.squareup.giftcard;

import javax.inject.Inject;

import shadow.com.squareup.Card;
import shadow.com.squareup.CardBrandGuesser;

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

  /** True when the number is one of the seller's own gift cards (their brand's prefixes). */
  public boolean isSquareGiftCard(String pan) {
    return CardBrandGuesser.guessBrand(pan) == Card.Brand.SQUARE_GIFT_CARD_V2;
  }
}
