/*
 * Builds cards from expiry month and year strings and checks SwipeValidator.validateExpirationDate
 * against dates counted from today, so the expectations hold in any year.
 */
package com.squareup.swipe;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shadow.com.squareup.Card;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A swipe is charged only while its card is good: through the last day of its expiry month. */
@RunWith(RobolectricTestRunner.class)
public class SwipeValidatorExpirationTest {
  private final SwipeValidator validator = new SwipeValidator(null);

  private static Card card(String month, String year) {
    return new Card.Builder().expirationMonth(month).expirationYear(year).build();
  }

  @Test public void goodThroughItsMonthExpiredBeforeUnreadNever() {
    Calendar now = Calendar.getInstance();
    int year = now.get(Calendar.YEAR);
    // Calendar months run 0 to 11, so adding 1 gives the 1 to 12 number a card carries.
    int month = now.get(Calendar.MONTH) + 1;
    // The year as two digits, 2026 giving 26; the next-year case passes four digits instead, so
    // both forms are read.
    String yy = String.format("%02d", year % 100);

    assertTrue(validator.validateExpirationDate(card(String.valueOf(month), yy)));
    assertTrue(validator.validateExpirationDate(card("1", String.valueOf(year + 1))));
    // December of last year has fully passed.
    assertFalse(validator.validateExpirationDate(card("12", String.valueOf(year - 1))));
    // Month 13 and a missing month are both refused rather than treated as good.
    assertFalse(validator.validateExpirationDate(card("13", yy)));
    assertFalse(validator.validateExpirationDate(card(null, yy)));
  }
}
