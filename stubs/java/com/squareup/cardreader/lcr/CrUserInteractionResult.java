// Stands in for the card reader native library's result enum CrUserInteractionResult (com.squareup.cardreader.lcr, SWIG's
// enum class), which no registry serves: the constants its callers name.
package com.squareup.cardreader.lcr;

public enum CrUserInteractionResult {
  CR_USER_INTERACTION_RESULT_SUCCESS;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrUserInteractionResult swigToEnum(int swigValue) {
    CrUserInteractionResult[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrUserInteractionResult.class + " with value " + swigValue);
  }
}
