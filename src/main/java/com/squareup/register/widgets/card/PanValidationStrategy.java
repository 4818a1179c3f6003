package com.squareup.register.widgets.card;

import androidx.annotation.Nullable;

import com.squareup.giftcard.GiftCards;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.protos.common.CurrencyCode;

import shadow.com.squareup.Card;

/**
 * The rules a card editor applies to what is typed: which characters a card number takes, when it
 * is whole and valid, and which CVV, expiration and postal code complete the card.
 */
public interface PanValidationStrategy {
  /** The card for a whole, valid number, or null when the number is not one. */
  @Nullable Card validateAndBuildCard(String pan, GiftCards giftCards);

  Card.Brand getBrand(String pan);

  GlyphTypeface.Glyph getDefaultGlyph(CurrencyCode currencyCode);

  /** The card completed with the other fields, or null when one of them is not valid. */
  @Nullable Card validateAndContinueBuildingCard(Card card, GiftCards giftCards, String cvv,
      String postalCode, String expiration, boolean skipPostalValidation);

  GlyphTypeface.Glyph getGlyph(Card.Brand brand, CurrencyCode currencyCode);

  boolean postalValid(boolean skipPostalValidation, String postalCode);

  boolean cvvValid(String cvv, Card.Brand brand);

  boolean expirationValid(String expiration);

  boolean panCharacterValid(char character);

  CardNumberState determineCardNumberState(String text, Card.Brand brand,
      boolean unobscureSecretPan);

  int getInputType();

  boolean getRestartImeAfterScrubChange();

  boolean isMaximumLength(Card.Brand brand, int length);

  /** True when the number alone makes the card, with no expiration, CVV or postal code. */
  boolean validateOnlyPan();
}
