package com.squareup.giftcard;

import androidx.annotation.Nullable;

import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.widgets.warning.Warning;
import com.squareup.widgets.warning.WarningIds;

import javax.inject.Inject;

import shadow.com.squareup.Card;
import shadow.com.squareup.CardBrandGuesser;

/** What the tree knows about gift cards. */
public class GiftCards {
  @Inject Features features;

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

  /** True when the account may take gift cards that other businesses issued. */
  public boolean isThirdPartyGiftCardFeatureEnabled() {
    return features.isEnabled(Features.Feature.ACCEPT_THIRD_PARTY_GIFT_CARDS);
  }

  /** A gift card issued elsewhere: a number that no card brand claims. */
  public boolean isValidThirdPartyGiftCardPan(String pan) {
    return !pan.isEmpty() && CardBrandGuesser.guessBrand(pan) == Card.Brand.UNKNOWN;
  }

  /**
   * The warning for a card entered where it cannot pay: a gift card on a card payment, or a card
   * that is no gift card on a gift card payment; null when the card fits.
   */
  @Nullable public Warning getCardTypeWarning(Card card, boolean isGiftCardPayment) {
    if (isGiftCardPayment) {
      return isPossiblyGiftCard(card) ? null
          : new WarningIds(R.string.gift_card_not_a_gift_card_title,
              R.string.gift_card_not_a_gift_card_message);
    }
    return card.getBrand() == Card.Brand.SQUARE_GIFT_CARD_V2
        ? new WarningIds(R.string.gift_card_on_card_payment_title,
            R.string.gift_card_on_card_payment_message)
        : null;
  }
}
