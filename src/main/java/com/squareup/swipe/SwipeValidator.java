package com.squareup.swipe;

import com.squareup.protos.common.Money;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.wavpool.swipe.SwipeEvents;

import java.util.Calendar;

import javax.inject.Inject;

import shadow.com.squareup.Card;

/** Checks a swiped card against the account's card payment rules. */
public class SwipeValidator {
  private final AccountStatusSettings settings;

  @Inject public SwipeValidator(AccountStatusSettings settings) {
    this.settings = settings;
  }

  /**
   * True when the amount may be authorized on a swiped card: it is within the account's
   * transaction minimum and maximum (a limit of 0 is no limit). An unknown amount is not in range.
   */
  public boolean isInAuthRange(Card card, Money amount) {
    return settings.getPaymentSettings().isWithinTransactionLimits(amount);
  }

  /**
   * True when the card's expiration month and year (two or four digits) were read and the card
   * has not expired: it is good through the last day of that month.
   */
  public boolean validateExpirationDate(Card card) {
    if (card == null) return false;
    int month;
    int year;
    try {
      month = Integer.parseInt(card.getExpirationMonth());
      year = Integer.parseInt(card.getExpirationYear());
    } catch (NumberFormatException | NullPointerException e) {
      return false;
    }
    if (month < 1 || month > 12) return false;
    if (year < 100) year += 2000;
    Calendar now = Calendar.getInstance();
    int nowYear = now.get(Calendar.YEAR);
    int nowMonth = now.get(Calendar.MONTH) + 1;
    return year > nowYear || (year == nowYear && month >= nowMonth);
  }

  /** True when the swipe read a card and at least one of its tracks, so a tender can take it. */
  public boolean swipeHasEnoughData(SwipeEvents.SuccessfulSwipe swipe) {
    return swipe.card != null && (swipe.hasTrack1 || swipe.hasTrack2);
  }
}
