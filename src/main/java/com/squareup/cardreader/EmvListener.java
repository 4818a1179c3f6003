/*
 * Declares the chip card steps of a payment on a reader: card errors and removal, fallback to a
 * swipe, application and account selection, the cardholder name, signature, and the authorization
 * request with its data. It holds no state, and none of its methods returns a value.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.protos.client.bills.CardTender.Card.ChipCardFallbackIndicator;
import com.squareup.wavpool.swipe.SwipeEvents.FailedSwipe;
import com.squareup.wavpool.swipe.SwipeEvents.SuccessfulSwipe;

import java.util.List;

/** Hears the chip card events of a payment on a reader. */
public interface EmvListener {
  void onCardError();

  void onCardRemovedDuringPayment();

  void onUseChipCardDuringFallback();

  void onSwipeForFallback(ChipCardFallbackIndicator fallbackIndicator);

  void onListApplications(EmvApplication[] applications);

  void onCardholderNameReceived(CardInfo cardInfo);

  void onSigRequested();

  void sendAuthorization(byte[] requestData, boolean chipCardPresent, CardInfo cardInfo);

  /**
   * A successful fallback swipe carries its fallback indicator along with the swipe, while a
   * failed one carries only the failed swipe.
   */
  void onMagFallbackSwipeSuccess(ChipCardFallbackIndicator indicator, SuccessfulSwipe magSwipe);

  void onMagFallbackSwipeFailed(FailedSwipe magSwipeFailureReason);

  void onAccountSelectionRequired(List<CrPaymentAccountType> accountTypes,
      List<String> accountSuffices, String applicationLabel);
}
