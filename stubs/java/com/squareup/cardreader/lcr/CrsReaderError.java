// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// an error the reader reports, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrsReaderError {
  ;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrsReaderError swigToEnum(int swigValue) {
    CrsReaderError[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrsReaderError.class + " with value " + swigValue);
  }
}
