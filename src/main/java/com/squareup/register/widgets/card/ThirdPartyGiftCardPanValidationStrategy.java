package com.squareup.register.widgets.card;

import androidx.annotation.Nullable;

import com.squareup.giftcard.GiftCards;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.util.ProtoGlyphs;

import shadow.com.squareup.Card;
import shadow.com.squareup.CardBrandGuesser;

import static android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;

/**
 * Due to challenges in detecting third-party gift card brands, has limited shorcuts for building
 * and validating cards. No need for anything but card PAN.
 */
public class ThirdPartyGiftCardPanValidationStrategy implements PanValidationStrategy {
  /**
   * isMaximumLength matches this value exactly, not as an upper bound.
   */
  private final int MAX_THIRD_PARTY_GIFT_CARD_LENGTH = 255;
  private final boolean restartImeAfterScrubChange;

  /**
   * Package-private, so instances are created only within this package.
   */
  ThirdPartyGiftCardPanValidationStrategy(boolean restartImeAfterScrubChange) {
    this.restartImeAfterScrubChange = restartImeAfterScrubChange;
  }

  @Nullable @Override
  public Card validateAndBuildCard(String pan, GiftCards giftCards) {
    Card.Brand brand = getBrand(pan);

    // A PAN passes if it satisfies its brand's length and Luhn rules, or if it is a valid
    // third-party gift card PAN.
    if ((!brand.isValidNumberLength(pan.length()) || !brand.validateLuhnIfRequired(pan)) &&
        !giftCards.isValidThirdPartyGiftCardPan(pan)) {
      return null;
    }

    return new Card.Builder()
        .pan(pan)
        .brand(giftCards.isValidThirdPartyGiftCardPan(pan) ? Card.Brand.SQUARE_GIFT_CARD_V2 : brand)
        .inputType(Card.InputType.MANUAL)
        .build();
  }

  @Override public Card.Brand getBrand(String pan) {
    // Every guessed brand other than SQUARE_GIFT_CARD_V2 collapses to UNKNOWN.
    return CardBrandGuesser.guessBrand(pan) == Card.Brand.SQUARE_GIFT_CARD_V2
        ? Card.Brand.SQUARE_GIFT_CARD_V2 : Card.Brand.UNKNOWN;
  }

  @Override public GlyphTypeface.Glyph getDefaultGlyph(CurrencyCode currencyCode) {
    return ProtoGlyphs.card(Card.Brand.SQUARE_GIFT_CARD_V2, currencyCode);
  }

  @Override public Card validateAndContinueBuildingCard(Card card, GiftCards giftCards, String cvv,
      String postalCode, String expiration, boolean skipPostalValidation) {
    // Accepted cards get the fixed expiration 12/99 and no cvv or postal code. Anything else
    // returns null.
    if (card.getBrand() == Card.Brand.SQUARE_GIFT_CARD_V2 || giftCards.isValidThirdPartyGiftCardPan(
        card.getPan())) {
      return new Card.Builder()
          .pan(card.getPan())
          .brand(card.getBrand())
          .expirationMonth("12")
          .expirationYear("99")
          .inputType(Card.InputType.MANUAL)
          .build();
    } else {
      return null;
    }
  }

  @Override public GlyphTypeface.Glyph getGlyph(Card.Brand brand, CurrencyCode currencyCode) {
    // The brand is ignored; every card shows the gift card glyph.
    return ProtoGlyphs.card(Card.Brand.SQUARE_GIFT_CARD_V2, currencyCode);
  }

  @Override public boolean postalValid(boolean skipPostalValidation, String postalCode) {
    // The postal code is not in fact a pan, so this data does not enter in any validation
    return true;
  }

  @Override public boolean cvvValid(String cvv, Card.Brand brand) {
    // CVV is not in fact a pan, so this data does not enter in any validation
    return true;
  }

  @Override public boolean expirationValid(String expiration) {
    // Expiration is not in fact a pan, so this data does not enter in any validation
    return true;
  }

  @Override public boolean panCharacterValid(char character) {
    // Character.isAlphabetic also accepts non-Latin letters.
    return Character.isDigit(character) || Character.isAlphabetic(character);
  }

  @Override public boolean getRestartImeAfterScrubChange() {
    return restartImeAfterScrubChange;
  }

  @Override
  public CardNumberState determineCardNumberState(String text, Card.Brand brand,
      boolean unobscureSecretPan) {
    // Any non-empty text counts as valid here, and brand and unobscureSecretPan are ignored. The
    // real checks happen in validateAndBuildCard.
    return text.length() == 0 ? CardNumberState.EMPTY : CardNumberState.VALID;
  }

  @Override public int getInputType() {
    return TYPE_TEXT_FLAG_CAP_CHARACTERS;
  }

  @Override public boolean isMaximumLength(Card.Brand brand, int length) {
    return length == MAX_THIRD_PARTY_GIFT_CARD_LENGTH;
  }

  @Override public boolean validateOnlyPan() {
    // Only the PAN matters for this strategy, since the cvv, postal and expiration checks above
    // always pass.
    return true;
  }
}
