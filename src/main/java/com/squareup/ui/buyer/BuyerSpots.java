package com.squareup.ui.buyer;

import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;

/** Spots of the buyer flow's screens. */
public final class BuyerSpots {
  private BuyerSpots() {
  }

  /** Buyer screens that slide in from the right. */
  public static final Spot BUYER_RIGHT = Spots.RIGHT;

  /** Buyer screens that move in vertically (the error and retry screens), from below. */
  public static final Spot BUYER_TWEEN_Y = Spots.BELOW;
}
