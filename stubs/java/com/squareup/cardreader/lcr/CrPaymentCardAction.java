// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// what the reader asks the buyer to do with the card, which no registry serves; only the constants the tree names.
package com.squareup.cardreader.lcr;

public enum CrPaymentCardAction {
  ;

  /** The constant of the native value; values follow the constants' order. */
  public static CrPaymentCardAction swigToEnum(int swigValue) {
    CrPaymentCardAction[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrPaymentCardAction.class + " with value " + swigValue);
  }
}
