/*
 * Checks manually keyed card data in two stages: validateAndBuildCard turns a PAN into a branded
 * Card, and validateAndContinueBuildingCard adds CVV, expiration and postal code using this
 * class's own cvvValid, postalValid and expirationValid. A PAN that GiftCards recognises as a
 * Square gift card skips the CVV and expiration checks. determineCardNumberState grades the text
 * while the user types.
 */
package com.squareup.register.widgets.card;

import androidx.annotation.Nullable;

import com.squareup.giftcard.GiftCards;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.text.CardPostalScrubber;
import com.squareup.util.ProtoGlyphs;
import com.squareup.util.Strings;

import shadow.com.squareup.Card;
import shadow.com.squareup.CardBrandGuesser;

import static android.text.InputType.TYPE_CLASS_NUMBER;

/**
 * {@link PanValidationStrategy} implementation for traditional payment cards.
 */
public class CardPanValidationStrategy implements PanValidationStrategy {
  @Nullable @Override
  public Card validateAndBuildCard(String pan, GiftCards giftCards) {
    Card.Brand brand;

    // The gift card check runs first, so a PAN that GiftCards recognises never goes to the brand
    // guesser.
    if (giftCards.isSquareGiftCard(pan)) {
      brand = Card.Brand.SQUARE_GIFT_CARD_V2;
    } else {
      brand = getBrand(pan);
    }

    int panLength = pan.length();

    // Length is checked before the Luhn test, so a PAN of a length the brand does not accept
    // returns null without running the checksum.
    if (!brand.isValidNumberLength(panLength)) {
      return null;
    }

    if (!brand.validateLuhnIfRequired(pan)) {
      return null;
    }

    return new Card.Builder()
        .pan(pan)
        .brand(brand)
        .inputType(Card.InputType.MANUAL)
        .build();
  }

  @Override public Card.Brand getBrand(String pan) {
    return CardBrandGuesser.guessBrand(pan);
  }

  @Override public GlyphTypeface.Glyph getDefaultGlyph(CurrencyCode currencyCode) {
    return ProtoGlyphs.unbrandedCard(currencyCode);
  }

  @Override public Card validateAndContinueBuildingCard(Card card, GiftCards giftCards, String cvv,
      String postalCode, String expiration, boolean skipPostalValidation) {
    Card.Brand brand = card.getBrand();

    // Gift card results get a fixed expiration of month 12 and year 99, and this branch never
    // reads cvv, postalCode or expiration, so they may hold anything here.
    if (brand == Card.Brand.SQUARE_GIFT_CARD_V2) {
      // V2 Gift cards don't have cvv nor expiration
      return new Card.Builder()
          .pan(card.getPan())
          .brand(brand)
          .expirationMonth("12")
          .expirationYear("99")
          .inputType(Card.InputType.MANUAL)
          .build();
    }

    // Any failed check returns null, and the checks short-circuit in this order, so
    // expirationValid runs only after the CVV and postal code pass.
    if (!cvvValid(cvv, brand)
        || !postalValid(skipPostalValidation, postalCode)
        || !expirationValid(expiration)) {
      return null;
    }
    // Expiration is taken as four digits in MMYY order, and expirationValid has already required
    // length 4. For example, 1234 yields month 12 and year 34, and the substrings cannot go out of
    // range.
    Card.Builder builder = new Card.Builder()
        .pan(card.getPan())
        .brand(brand)
        .expirationMonth(expiration.substring(0, 2))
        .expirationYear(expiration.substring(2, 4))
        .inputType(Card.InputType.MANUAL)
        .verification(cvv);

    // A blank postal code is left off the card instead of being stored.
    if (!Strings.isBlank(postalCode)) {
      builder.postalCode(postalCode);
    }

    return builder.build();
  }

  @Override public GlyphTypeface.Glyph getGlyph(Card.Brand brand, CurrencyCode currencyCode) {
    return ProtoGlyphs.card(brand, currencyCode);
  }

  @Override public boolean postalValid(boolean skipPostalValidation, String postalCode) {
    return skipPostalValidation || CardPostalScrubber.isValid(postalCode);
  }

  @Override public boolean cvvValid(String cvv, Card.Brand brand) {
    return cvv.length() == brand.cvvLength();
  }

  @Override public boolean expirationValid(String expiration) {
    return expiration.length() == 4;
  }

  @Override public boolean panCharacterValid(char character) {
    return Character.isDigit(character);
  }

  @Override
  public CardNumberState determineCardNumberState(String text, Card.Brand brand,
      boolean unobscureSecretPan) {
    // A leading bullet marks a masked PAN, which is treated as valid.
    if (text.length() > 0 && text.charAt(0) == '\u2022') {
      return CardNumberState.VALID;
    }

    int cardLength = text.length();
    boolean cardMaxLength = brand.isMaximumNumberLength(cardLength);
    boolean validCardLength = brand.isValidNumberLength(cardLength);

    if (cardLength == 0) {
      return CardNumberState.EMPTY;
    } else if (validCardLength && (!unobscureSecretPan || cardMaxLength)) {
      return brand.validateLuhnIfRequired(text) ? CardNumberState.VALID : CardNumberState.INVALID;
    }
    return CardNumberState.PARTIAL;
  }

  @Override public int getInputType() {
    return TYPE_CLASS_NUMBER;
  }

  @Override public boolean getRestartImeAfterScrubChange() {
    return true;
  }

  @Override public boolean isMaximumLength(Card.Brand brand, int length) {
    return brand.isMaximumNumberLength(length);
  }

  @Override public boolean validateOnlyPan() {
    return false;
  }
}
