package com.squareup.ui.main;

import com.squareup.ui.buyer.BuyerScope;

/**
 * Base of the keys whose parent is the buyer scope.
 */
public abstract class InBuyerScope extends RegisterTreeKey {
  public final BuyerScope buyerPath;

  protected InBuyerScope(BuyerScope buyerPath) {
    this.buyerPath = buyerPath;
  }

  @Override public BuyerScope getParentKey() {
    return buyerPath;
  }
}
