package com.squareup.swipe;

import com.squareup.protos.common.Money;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.wavpool.swipe.SwipeEvents;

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

  /** True when the swipe read a card and at least one of its tracks, so a tender can take it. */
  public boolean swipeHasEnoughData(SwipeEvents.SuccessfulSwipe swipe) {
    return swipe.card != null && (swipe.hasTrack1 || swipe.hasTrack2);
  }
}
