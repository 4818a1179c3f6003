// Stands in for the card reader native library's static binding of the reader's payment feature
// (com.squareup.cardreader.lcr, SWIG's module class), which no registry serves. The library cannot
// be had, so this answers as a present reader with no card in it would: a payment it starts waits
// for a card (the reader asks for one to be inserted or swiped), the card is reported absent, and a
// cancelled payment ends as terminated. Every call answers CR_PAYMENT_RESULT_SUCCESS. A card is
// swiped on the simulated reader by setting the system property cardreader.sim.card to its number:
// a running payment then ends as a swipe of that card (expiry December 2030), whose track 2 is the
// data the reader sends the server.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.CardInfo;
import com.squareup.cardreader.PaymentFeature;
import com.squareup.cardreader.PaymentTiming;

import java.nio.charset.StandardCharsets;

import shadow.com.squareup.CardBrandGuesser;

public final class PaymentFeatureNative {
  private PaymentFeatureNative() {
  }

  public static SWIGTYPE_p_cr_payment_t payment_initialize(SWIGTYPE_p_cr_cardreader_t cardreader,
      PaymentFeature callback, int mcc, int currencyCode) {
    return new SWIGTYPE_p_cr_payment_t(cardreader, callback);
  }

  public static CrPaymentResult payment_start_payment(SWIGTYPE_p_cr_payment_t payment,
      long amountAuthorized, int accountType, int transactionType, int year, int month, int day,
      int hour, int minute, int second) {
    payment.callback.onCardActionRequired(
        CrPaymentCardAction.CR_PAYMENT_CARD_ACTION_INSERT.swigValue(),
        CrPaymentStandardMessage.CR_PAYMENT_STD_MSG_PLS_INSERT_OR_SWIPE_CARD.swigValue());
    payment.inPayment = true;
    Thread reader = new Thread(() -> awaitSwipe(payment), "simulated-reader-swipe");
    reader.setDaemon(true);
    reader.start();
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  /** While the payment runs, the reader waits for the card the system property names. */
  private static void awaitSwipe(SWIGTYPE_p_cr_payment_t payment) {
    while (payment.inPayment) {
      String pan = SimulatedReader.swipedCard();
      if (pan != null) {
        payment.inPayment = false;
        String track2 = ";" + pan + "=3012101?";
        payment.callback.onPaymentComplete(track2.getBytes(StandardCharsets.US_ASCII),
            CrPaymentPaymentResult.CR_PAYMENT_PAYMENT_RESULT_SUCCESS_MAGSWIPE.swigValue(), false,
            new CardInfo(CardBrandGuesser.guessBrand(pan), pan.substring(pan.length() - 4), "",
                null, CrMagswipeTrackTypeBitmask.CR_MAGSWIPE_TRACK_TYPE_BITMASK_TWO.swigValue(), null),
            CrPaymentStandardMessage.CR_PAYMENT_STD_MSG_NONE.swigValue(), new PaymentTiming[0],
            CrPaymentCardAction.CR_PAYMENT_CARD_ACTION_NONE.swigValue());
        return;
      }
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  public static CrPaymentResult payment_tmn_start_transaction(SWIGTYPE_p_cr_payment_t payment,
      CrsTmnRequestType requestType, String transactionId, CrsTmnBrandId brandId,
      long amountAuthorized) {
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult cr_payment_cancel_payment(SWIGTYPE_p_cr_payment_t payment) {
    payment.inPayment = false;
    payment.callback.onPaymentComplete(new byte[0],
        CrPaymentPaymentResult.CR_PAYMENT_PAYMENT_RESULT_TERMINATED.swigValue(), false, null,
        CrPaymentStandardMessage.CR_PAYMENT_STD_MSG_NONE.swigValue(), new PaymentTiming[0],
        CrPaymentCardAction.CR_PAYMENT_CARD_ACTION_NONE.swigValue());
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult payment_select_application(SWIGTYPE_p_cr_payment_t payment,
      byte[] adfName) {
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult payment_process_server_response(SWIGTYPE_p_cr_payment_t payment,
      byte[] data) {
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult cr_payment_request_card_presence(SWIGTYPE_p_cr_payment_t payment) {
    payment.callback.onCardPresenceChanged(false, false, true);
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult cr_payment_enable_swipe_passthrough(SWIGTYPE_p_cr_payment_t payment,
      boolean enable) {
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult payment_send_powerup_hint(SWIGTYPE_p_cr_payment_t payment,
      int timeoutSeconds) {
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult payment_select_account_type(SWIGTYPE_p_cr_payment_t payment,
      CrPaymentAccountType accountType) {
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult payment_tmn_send_bytes_to_reader(SWIGTYPE_p_cr_payment_t payment,
      byte[] tmnBytes) {
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult cr_payment_tmn_write_notify_ack(SWIGTYPE_p_cr_payment_t payment) {
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult cr_payment_tmn_cancel_request(SWIGTYPE_p_cr_payment_t payment) {
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult payment_tmn_start_miryo(SWIGTYPE_p_cr_payment_t payment,
      byte[] transactionData) {
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static void cr_payment_term(SWIGTYPE_p_cr_payment_t payment) {
    payment.inPayment = false;
  }

  public static void cr_payment_free(SWIGTYPE_p_cr_payment_t payment) {
    payment.freed = true;
  }
}
