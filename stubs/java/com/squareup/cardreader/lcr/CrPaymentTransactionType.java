// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the kind of a payment the reader starts, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrPaymentTransactionType {
  CR_PAYMENT_TRANSACTION_TYPE_PURCHASE,
  CR_PAYMENT_TRANSACTION_TYPE_REFUND;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrPaymentTransactionType swigToEnum(int swigValue) {
    CrPaymentTransactionType[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrPaymentTransactionType.class + " with value " + swigValue);
  }
}
