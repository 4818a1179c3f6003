package com.squareup.card;

import com.squareup.protos.client.bills.CardData;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.util.Clock;

import java.util.Calendar;

import javax.inject.Inject;

/** Tells whether a stored card has expired. */
public class ExpirationHelper {
  private final Clock clock;

  @Inject public ExpirationHelper(Clock clock) {
    this.clock = clock;
  }

  /**
   * A card is expired once the month of its expiry has passed. Gift cards do not expire, and a
   * card without a readable expiry is not taken as expired.
   */
  public boolean isExpired(CardTender.Card.Brand brand, CardData.KeyedCard.Expiry expiry) {
    if (brand == CardTender.Card.Brand.SQUARE_GIFT_CARD_V2 || expiry == null) return false;
    int month;
    int year;
    try {
      month = Integer.parseInt(expiry.month);
      year = Integer.parseInt(expiry.year);
    } catch (NumberFormatException e) {
      return false;
    }
    // A two-digit year is in this century.
    if (year < 100) year += 2000;

    Calendar now = clock.getGregorianCalenderInstance();
    int currentYear = now.get(Calendar.YEAR);
    int currentMonth = now.get(Calendar.MONTH) + 1;
    return year < currentYear || (year == currentYear && month < currentMonth);
  }
}
