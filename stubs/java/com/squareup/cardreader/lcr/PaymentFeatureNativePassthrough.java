// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of the
// reader's payment feature, which no registry serves: each call goes to PaymentFeatureNative.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.PaymentFeature;

public class PaymentFeatureNativePassthrough implements PaymentFeatureNativeInterface {
  @Override public SWIGTYPE_p_cr_payment_t payment_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, PaymentFeature callback, int mcc, int currencyCode) {
    return PaymentFeatureNative.payment_initialize(cardreader, callback, mcc, currencyCode);
  }

  @Override public CrPaymentResult payment_start_payment(SWIGTYPE_p_cr_payment_t payment, long amountAuthorized, int accountType, int transactionType, int year, int month, int day, int hour, int minute, int second) {
    return PaymentFeatureNative.payment_start_payment(payment, amountAuthorized, accountType, transactionType, year, month, day, hour, minute, second);
  }

  @Override public CrPaymentResult payment_tmn_start_transaction(SWIGTYPE_p_cr_payment_t payment, CrsTmnRequestType requestType, String transactionId, CrsTmnBrandId brandId, long amountAuthorized) {
    return PaymentFeatureNative.payment_tmn_start_transaction(payment, requestType, transactionId, brandId, amountAuthorized);
  }

  @Override public CrPaymentResult cr_payment_cancel_payment(SWIGTYPE_p_cr_payment_t payment) {
    return PaymentFeatureNative.cr_payment_cancel_payment(payment);
  }

  @Override public CrPaymentResult payment_select_application(SWIGTYPE_p_cr_payment_t payment, byte[] adfName) {
    return PaymentFeatureNative.payment_select_application(payment, adfName);
  }

  @Override public CrPaymentResult payment_process_server_response(SWIGTYPE_p_cr_payment_t payment, byte[] data) {
    return PaymentFeatureNative.payment_process_server_response(payment, data);
  }

  @Override public CrPaymentResult cr_payment_request_card_presence(SWIGTYPE_p_cr_payment_t payment) {
    return PaymentFeatureNative.cr_payment_request_card_presence(payment);
  }

  @Override public CrPaymentResult cr_payment_enable_swipe_passthrough(SWIGTYPE_p_cr_payment_t payment, boolean enable) {
    return PaymentFeatureNative.cr_payment_enable_swipe_passthrough(payment, enable);
  }

  @Override public CrPaymentResult payment_send_powerup_hint(SWIGTYPE_p_cr_payment_t payment, int timeoutSeconds) {
    return PaymentFeatureNative.payment_send_powerup_hint(payment, timeoutSeconds);
  }

  @Override public CrPaymentResult payment_select_account_type(SWIGTYPE_p_cr_payment_t payment, CrPaymentAccountType accountType) {
    return PaymentFeatureNative.payment_select_account_type(payment, accountType);
  }

  @Override public CrPaymentResult payment_tmn_send_bytes_to_reader(SWIGTYPE_p_cr_payment_t payment, byte[] tmnBytes) {
    return PaymentFeatureNative.payment_tmn_send_bytes_to_reader(payment, tmnBytes);
  }

  @Override public CrPaymentResult cr_payment_tmn_write_notify_ack(SWIGTYPE_p_cr_payment_t payment) {
    return PaymentFeatureNative.cr_payment_tmn_write_notify_ack(payment);
  }

  @Override public CrPaymentResult cr_payment_tmn_cancel_request(SWIGTYPE_p_cr_payment_t payment) {
    return PaymentFeatureNative.cr_payment_tmn_cancel_request(payment);
  }

  @Override public CrPaymentResult payment_tmn_start_miryo(SWIGTYPE_p_cr_payment_t payment, byte[] transactionData) {
    return PaymentFeatureNative.payment_tmn_start_miryo(payment, transactionData);
  }

  @Override public void cr_payment_term(SWIGTYPE_p_cr_payment_t payment) {
    PaymentFeatureNative.cr_payment_term(payment);
  }

  @Override public void cr_payment_free(SWIGTYPE_p_cr_payment_t payment) {
    PaymentFeatureNative.cr_payment_free(payment);
  }
}
