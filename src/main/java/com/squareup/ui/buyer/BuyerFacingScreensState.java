package com.squareup.ui.buyer;

import com.squareup.dagger.SingleIn;

import javax.inject.Inject;

/**
 * Remembers whether the buyer flow has shown a screen that asked the buyer to act (see
 * {@link RequiresBuyerInteraction}); one per buyer scope, so each buyer flow starts with none.
 */
@SingleIn(BuyerScope.class)
public class BuyerFacingScreensState {
  private boolean anyBuyerFacingScreenShown;

  @Inject BuyerFacingScreensState() {
  }

  public void buyerFacingScreenShown() {
    anyBuyerFacingScreenShown = true;
  }

  public boolean isAnyBuyerFacingScreenShown() {
    return anyBuyerFacingScreenShown;
  }
}
