package com.squareup.payment.tender;

import com.squareup.settings.server.SwipeChipCardsSettings;

import shadow.com.squareup.Card;

/** Builds a tender for a card that is swiped or typed in. */
public abstract class MagStripeTenderBuilder extends BaseCardTender.Builder {
  protected final SwipeChipCardsSettings swipeChipCardsSettings;
  protected Card card;

  MagStripeTenderBuilder(TenderFactory tenderFactory,
      SwipeChipCardsSettings swipeChipCardsSettings) {
    super(tenderFactory, null);
    this.swipeChipCardsSettings = swipeChipCardsSettings;
  }

  public void setCard(Card card) {
    this.card = card;
  }

  @Override public MagStripeTender build() {
    return new MagStripeTender(this);
  }

  /** A credit or debit card. */
  public static class CreditCardTenderBuilder extends MagStripeTenderBuilder {
    CreditCardTenderBuilder(TenderFactory tenderFactory,
        SwipeChipCardsSettings swipeChipCardsSettings) {
      super(tenderFactory, swipeChipCardsSettings);
    }
  }

  /** A gift card; the hash names the card when it was found by it, else it is null. */
  public static class GiftCardTenderBuilder extends MagStripeTenderBuilder {
    protected final String cardHash;

    GiftCardTenderBuilder(TenderFactory tenderFactory,
        SwipeChipCardsSettings swipeChipCardsSettings, String cardHash) {
      super(tenderFactory, swipeChipCardsSettings);
      this.cardHash = cardHash;
    }
  }
}
