// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// how a payment on the reader ended, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrPaymentPaymentResult {
  CR_PAYMENT_PAYMENT_RESULT_TERMINATED,
  CR_PAYMENT_PAYMENT_RESULT_SUCCESS_ICC_APPROVE,
  CR_PAYMENT_PAYMENT_RESULT_SUCCESS_ICC_APPROVE_WITH_SIGNATURE,
  CR_PAYMENT_PAYMENT_RESULT_FAILURE_ICC_DECLINE,
  CR_PAYMENT_PAYMENT_RESULT_FAILURE_ICC_REVERSE,
  CR_PAYMENT_PAYMENT_RESULT_SUCCESS_MAGSWIPE,
  CR_PAYMENT_PAYMENT_RESULT_SUCCESS_MAGSWIPE_SCHEME_FALLBACK,
  CR_PAYMENT_PAYMENT_RESULT_SUCCESS_MAGSWIPE_TECHNICAL_FALLBACK,
  CR_PAYMENT_PAYMENT_RESULT_TIMED_OUT;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrPaymentPaymentResult swigToEnum(int swigValue) {
    CrPaymentPaymentResult[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrPaymentPaymentResult.class + " with value " + swigValue);
  }
}
