/*
 * Declares the outcomes a reader payment can end with: approved, reversed, declined, terminated,
 * or ended by a swipe. Each outcome comes with the reader's info.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.wavpool.swipe.SwipeEvents.SuccessfulSwipe;

/** Hears how a payment on a reader ends. */
public interface PaymentCompletionListener {
  void onPaymentApproved(CardReaderInfo cardReaderInfo, byte[] requestData,
      CrPaymentStandardMessage resultMessage, boolean appLevelStatus, PaymentTimings timings);

  void onPaymentReversed(CardReaderInfo cardReaderInfo, byte[] requestData,
      CrPaymentStandardMessage resultMessage, PaymentTimings timings);

  void onPaymentDeclined(CardReaderInfo cardReaderInfo, byte[] requestData,
      CrPaymentStandardMessage resultMessage, PaymentTimings timings);

  void onPaymentTerminated(CardReaderInfo cardReaderInfo, CrPaymentStandardMessage resultMessage,
      PaymentTimings timings);

  /**
   * Unlike the others, a swipe ending carries the swipe itself instead of a result message and
   * timings.
   */
  void onPaymentTerminatedDueToSwipe(CardReaderInfo cardReaderInfo,
      SuccessfulSwipe successfulSwipe);
}
