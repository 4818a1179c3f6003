package com.squareup.ui.buyer;

import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand;
import com.squareup.payment.BillPayment;
import com.squareup.protos.common.Money;

import shadow.mortar.Scoped;

/**
 * Starts the buyer's part of a payment, and tells whether the container is showing a buyer
 * screen. Lives in the main activity scope.
 */
public interface BuyerFlowStarter extends Scoped {
  /** Whether the screen the container shows next is in the buyer scope. */
  boolean isShowing();

  void startBuyerFlow();

  /** As {@link #startBuyerFlow()}, with the seller's screens rebuilt beneath the buyer flow. */
  void startBuyerFlowRecreatingSellerFlow(boolean startImmediately);

  void startEmoneyBuyerFlow(BillPayment payment, Money emoneyAmount, EmoneyBrand emoneyBrand);
}
