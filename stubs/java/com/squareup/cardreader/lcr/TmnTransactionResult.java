// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// how a reader's TMN transaction ended, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum TmnTransactionResult {
  TMN_RESULT_CANCELLATION,
  TMN_RESULT_CARD_READ_ERROR,
  TMN_RESULT_CENTER_OPERATION_FAILED,
  TMN_RESULT_DISABLED_CARD,
  TMN_RESULT_DISABLED_TERMINAL,
  TMN_RESULT_EXCEED_THRESHOLD,
  TMN_RESULT_IMPOSSIBLE_OPERATION,
  TMN_RESULT_INSUFFICIENT_BALANCE,
  TMN_RESULT_INVALID_BRAND_SELECTION,
  TMN_RESULT_INVALID_PARAMETER,
  TMN_RESULT_MIRYO_RESOLUTION_FAILURE,
  TMN_RESULT_MIRYO_RESULT_FAILURE,
  TMN_RESULT_MULTIPLE_CARDS_DETECTED,
  TMN_RESULT_ONLINE_PROCESSING_FAILURE,
  TMN_RESULT_OTHER,
  TMN_RESULT_POLLING_TIMEOUT,
  TMN_RESULT_SUCCESS,
  TMN_RESULT_SUMMARY_ERROR,
  TMN_RESULT_TMN_CENTER_ERROR,
  TMN_RESULT_WAITING_FOR_RETOUCH;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static TmnTransactionResult swigToEnum(int swigValue) {
    TmnTransactionResult[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + TmnTransactionResult.class + " with value " + swigValue);
  }
}
