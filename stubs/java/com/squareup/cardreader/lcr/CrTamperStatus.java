// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the tamper state a reader reports, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrTamperStatus {
  CR_TAMPER_STATUS_NORMAL,
  CR_TAMPER_STATUS_TAMPERED;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrTamperStatus swigToEnum(int swigValue) {
    CrTamperStatus[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrTamperStatus.class + " with value " + swigValue);
  }
}
