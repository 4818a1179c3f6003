package com.squareup.register.widgets.card;

import androidx.annotation.Nullable;

import shadow.com.squareup.Card;

/** Hears what the card editor makes of its fields. */
public interface OnCardListener {
  /** The user asked to go on (the keyboard's done action) with a whole, valid card. */
  void onChargeCard(Card card);

  /**
   * The card number became whole and valid. Returns true when the listener takes it from here, so
   * the editor does not move on to the other fields.
   */
  boolean onPanValid(Card card, boolean canAutomaticallyJumpToNextPage);

  /** Every field is valid: the card is complete. */
  void onCardValid(Card card);

  /** The card is not (or no longer) valid; the warning says why, or is null. */
  void onCardInvalid(@Nullable Card.PanWarning panWarning);

  /** Any field changed. */
  void onCardChanged(PartialCard partialCard);
}
