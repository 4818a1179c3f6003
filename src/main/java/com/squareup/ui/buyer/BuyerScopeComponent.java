package com.squareup.ui.buyer;

/** The component of the buyer scope, in which the buyer's part of a payment runs. */
public interface BuyerScopeComponent {
  interface ParentComponent {
    BuyerScopeComponent buyerScopeComponent();
  }
}
