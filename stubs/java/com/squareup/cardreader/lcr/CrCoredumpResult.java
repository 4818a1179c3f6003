// Stands in for the card reader native library's result enum CrCoredumpResult (com.squareup.cardreader.lcr, SWIG's
// enum class), which no registry serves: the constants its callers name.
package com.squareup.cardreader.lcr;

public enum CrCoredumpResult {
  CR_COREDUMP_RESULT_SUCCESS;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrCoredumpResult swigToEnum(int swigValue) {
    CrCoredumpResult[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrCoredumpResult.class + " with value " + swigValue);
  }
}
