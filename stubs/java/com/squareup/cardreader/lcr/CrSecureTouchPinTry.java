// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// which PIN attempt the reader's secure touch asks for, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrSecureTouchPinTry {
  CR_SECURE_TOUCH_MODE_PIN_TRY_NONE,
  CR_SECURE_TOUCH_MODE_PIN_TRY_FIRST,
  CR_SECURE_TOUCH_MODE_PIN_TRY_RETRY,
  CR_SECURE_TOUCH_MODE_PIN_TRY_FINAL;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrSecureTouchPinTry swigToEnum(int swigValue) {
    CrSecureTouchPinTry[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrSecureTouchPinTry.class + " with value " + swigValue);
  }
}
