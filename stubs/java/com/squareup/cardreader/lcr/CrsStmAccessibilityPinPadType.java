// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// which accessible keypad a center point belongs to, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrsStmAccessibilityPinPadType {
  CRS_STM_ACCESSIBILITY_PIN_PAD_1_9,
  CRS_STM_ACCESSIBILITY_PIN_PAD_0;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrsStmAccessibilityPinPadType swigToEnum(int swigValue) {
    CrsStmAccessibilityPinPadType[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrsStmAccessibilityPinPadType.class + " with value " + swigValue);
  }
}
