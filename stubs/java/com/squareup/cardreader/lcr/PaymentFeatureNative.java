// Stands in for the card reader native library's static binding of the reader's payment feature
// (com.squareup.cardreader.lcr, SWIG's module class), which no registry serves. The library cannot
// be had, so this answers as a present reader with no card in it would: a payment it starts waits
// for a card (the reader asks for one to be inserted), the card is reported absent, and a cancelled
// payment ends as terminated. Every call answers CR_PAYMENT_RESULT_SUCCESS.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.PaymentFeature;
import com.squareup.cardreader.PaymentTiming;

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
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult payment_tmn_start_transaction(SWIGTYPE_p_cr_payment_t payment,
      CrsTmnRequestType requestType, String transactionId, CrsTmnBrandId brandId,
      long amountAuthorized) {
    return CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS;
  }

  public static CrPaymentResult cr_payment_cancel_payment(SWIGTYPE_p_cr_payment_t payment) {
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
  }

  public static void cr_payment_free(SWIGTYPE_p_cr_payment_t payment) {
    payment.freed = true;
  }
}
