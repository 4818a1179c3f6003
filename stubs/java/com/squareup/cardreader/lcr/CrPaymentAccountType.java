// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// an account type a card offers when the reader asks the buyer to choose one, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrPaymentAccountType {
  CR_PAYMENT_ACCOUNT_TYPE_DEFAULT,
  CR_PAYMENT_ACCOUNT_TYPE_SAVINGS,
  CR_PAYMENT_ACCOUNT_TYPE_DEBIT,
  CR_PAYMENT_ACCOUNT_TYPE_CREDIT,
  CR_PAYMENT_ACCOUNT_TYPE_MAX_NUM;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrPaymentAccountType swigToEnum(int swigValue) {
    CrPaymentAccountType[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrPaymentAccountType.class + " with value " + swigValue);
  }
}
