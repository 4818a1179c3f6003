package com.squareup.ui.main;

/** Acts on the result of starting a smart (chip or contactless) payment, e.g. one a tap started. */
public interface SmartPaymentResultHandler {
  void handleSmartPaymentResult(SmartPaymentResult result);
}
