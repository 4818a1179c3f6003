// Stands in for the card reader native library's result enum CrEventLogResult (com.squareup.cardreader.lcr, SWIG's
// enum class), which no registry serves: the constants its callers name.
package com.squareup.cardreader.lcr;

public enum CrEventLogResult {
  CR_EVENTLOG_RESULT_SUCCESS;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrEventLogResult swigToEnum(int swigValue) {
    CrEventLogResult[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrEventLogResult.class + " with value " + swigValue);
  }
}
