// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the kind of PIN pad the app laid out, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrsStmPinPadConfigType {
  CRS_STM_PINPAD_CONFIG_REGULAR,
  CRS_STM_PINPAD_CONFIG_ACCESS;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrsStmPinPadConfigType swigToEnum(int swigValue) {
    CrsStmPinPadConfigType[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrsStmPinPadConfigType.class + " with value " + swigValue);
  }
}
