package com.squareup.ui.buyer;

import com.squareup.cardreader.CardReaderId;
import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand;
import com.squareup.container.ContainerTreeKey;
import com.squareup.payment.BillPayment;
import com.squareup.protos.common.Money;
import com.squareup.securetouch.SecureTouchPinRequestData;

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

  /** Whether a buyer flow was started and the container has not finished moving to it. */
  boolean isInTransitionToBuyerFlow();

  boolean isInBuyerScope(ContainerTreeKey screenKey);

  /** Starts the buyer flow at the PIN pad of a contactless PIN request. */
  void startBuyerFlow(ContactlessPinRequest pinRequest);

  /** Starts the buyer flow at the reader's secure touch PIN entry. */
  void startBuyerFlowForHardwarePinRequest(CardReaderId cardReaderId,
      SecureTouchPinRequestData secureTouchPinRequestData);

  void goToPreparingPaymentScreen(CardReaderId cardReaderId);

  void goToEmvAuthorizingScreen(CardReaderId cardReaderId);
}
