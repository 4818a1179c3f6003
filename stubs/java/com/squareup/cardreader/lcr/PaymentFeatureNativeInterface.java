// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader's payment feature, which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.PaymentFeature;

public interface PaymentFeatureNativeInterface {
  SWIGTYPE_p_cr_payment_t payment_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, PaymentFeature callback, int mcc, int currencyCode);

  CrPaymentResult payment_start_payment(SWIGTYPE_p_cr_payment_t payment, long amountAuthorized, int accountType, int transactionType, int year, int month, int day, int hour, int minute, int second);

  CrPaymentResult payment_tmn_start_transaction(SWIGTYPE_p_cr_payment_t payment, CrsTmnRequestType requestType, String transactionId, CrsTmnBrandId brandId, long amountAuthorized);

  CrPaymentResult cr_payment_cancel_payment(SWIGTYPE_p_cr_payment_t payment);

  CrPaymentResult payment_select_application(SWIGTYPE_p_cr_payment_t payment, byte[] adfName);

  CrPaymentResult payment_process_server_response(SWIGTYPE_p_cr_payment_t payment, byte[] data);

  CrPaymentResult cr_payment_request_card_presence(SWIGTYPE_p_cr_payment_t payment);

  CrPaymentResult cr_payment_enable_swipe_passthrough(SWIGTYPE_p_cr_payment_t payment, boolean enable);

  CrPaymentResult payment_send_powerup_hint(SWIGTYPE_p_cr_payment_t payment, int timeoutSeconds);

  CrPaymentResult payment_select_account_type(SWIGTYPE_p_cr_payment_t payment, CrPaymentAccountType accountType);

  CrPaymentResult payment_tmn_send_bytes_to_reader(SWIGTYPE_p_cr_payment_t payment, byte[] tmnBytes);

  CrPaymentResult cr_payment_tmn_write_notify_ack(SWIGTYPE_p_cr_payment_t payment);

  CrPaymentResult cr_payment_tmn_cancel_request(SWIGTYPE_p_cr_payment_t payment);

  CrPaymentResult payment_tmn_start_miryo(SWIGTYPE_p_cr_payment_t payment, byte[] transactionData);

  void cr_payment_term(SWIGTYPE_p_cr_payment_t payment);

  void cr_payment_free(SWIGTYPE_p_cr_payment_t payment);
}
