// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the requests a reader's TMN kernel takes, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrsTmnRequestType {
  TMN_REQUEST_TRANSACTION,
  TMN_REQUEST_CHECK_BALANCE,
  TMN_REQUEST_CANCELLATION,
  TMN_REQUEST_CHECK_HISTORY,
  TMN_REQUEST_ONLINE_TEST,
  TMN_REQUEST_CHECK_RESULT,
  TMN_REQUEST_VOID_UNKNOWN;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrsTmnRequestType swigToEnum(int swigValue) {
    CrsTmnRequestType[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrsTmnRequestType.class + " with value " + swigValue);
  }
}
