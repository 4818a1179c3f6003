// Stands in for the card reader native library's result enum CrTamperResult (com.squareup.cardreader.lcr, SWIG's
// enum class), which no registry serves: the constants its callers name.
package com.squareup.cardreader.lcr;

public enum CrTamperResult {
  CR_TAMPER_RESULT_SUCCESS;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrTamperResult swigToEnum(int swigValue) {
    CrTamperResult[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrTamperResult.class + " with value " + swigValue);
  }
}
