/*
 * Checks CardPanValidationStrategy, which turns a keyed card number into a Card and then completes
 * that card with CVV, postal code and expiry. validateAndBuildCard returns null for a number it
 * refuses. Each test therefore first builds a card from the number alone, then hands that card to
 * validateAndContinueBuildingCard, which takes the earlier card as its input.
 * determineCardNumberState is checked alongside on the same numbers, with the brand passed in
 * explicitly.
 */
package com.squareup.register.widgets.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.giftcard.GiftCards;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import shadow.com.squareup.Card;

/**
 * The card rules the save-card screen's card editor applies: a keyed number becomes a card only
 * with a valid length and check digit, and the CVV, expiry and postal code complete it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPanValidationStrategyTest {
  private final CardPanValidationStrategy strategy = new CardPanValidationStrategy();
  private final GiftCards giftCards = new GiftCards();

  @Test public void keyedVisaNumberWithAGoodCheckDigitBecomesAManualCard() {
    Card card = strategy.validateAndBuildCard("4111111111111111", giftCards);

    assertEquals(Card.Brand.VISA, card.getBrand());
    assertTrue(card.isManual());
    assertEquals(CardNumberState.VALID,
        strategy.determineCardNumberState("4111111111111111", Card.Brand.VISA, false));
  }

  @Test public void numberFailingItsCheckDigitOrLengthIsRefused() {
    // These are the same sixteen digits as the accepted number except the last, so only the check
    // digit differs. The next line keeps the leading digits but has twelve instead of sixteen, so
    // it fails on length.
    assertNull(strategy.validateAndBuildCard("4111111111111112", giftCards));
    assertNull(strategy.validateAndBuildCard("411111111111", giftCards));
    assertEquals(CardNumberState.INVALID,
        strategy.determineCardNumberState("4111111111111112", Card.Brand.VISA, false));
  }

  @Test public void americanExpressTakesAFourDigitCvvAndKeepsExpiryAndPostalCode() {
    Card pan = strategy.validateAndBuildCard("378282246310005", giftCards);
    assertEquals(Card.Brand.AMERICAN_EXPRESS, pan.getBrand());

    // A three-digit CVV on this brand gives null. The same call also passes an empty postal code
    // and true for the last flag, so it does not show which input caused the refusal.
    assertNull(strategy.validateAndContinueBuildingCard(pan, giftCards, "123", "", "1230", true));
    Card card =
        strategy.validateAndContinueBuildingCard(pan, giftCards, "1234", "94103", "1230", false);

    // The expiry string "1230" is split into month "12" and year "30".
    assertEquals("12", card.getExpirationMonth());
    assertEquals("30", card.getExpirationYear());
    assertEquals("1234", card.getVerification());
    assertEquals("94103", card.getPostalCode());
  }
}
