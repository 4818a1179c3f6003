// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the result of a secure touch call, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrSecureTouchResult {
  CR_SECURE_TOUCH_MODE_FEATURE_RESULT_SUCCESS;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrSecureTouchResult swigToEnum(int swigValue) {
    CrSecureTouchResult[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrSecureTouchResult.class + " with value " + swigValue);
  }
}
