// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// a capability the reader reports, one per bit of its capability bytes, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrsCapability {
  ;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrsCapability swigToEnum(int swigValue) {
    CrsCapability[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrsCapability.class + " with value " + swigValue);
  }
}
