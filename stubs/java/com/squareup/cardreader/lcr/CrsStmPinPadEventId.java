// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// a PIN pad button or touch event (the ten digits, then done, cancel, clear, backspace and accessibility, which are the button ids below BUTTON_ID_MAX), which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrsStmPinPadEventId {
  CRS_STM_EVENT_BUTTON_0,
  CRS_STM_EVENT_BUTTON_1,
  CRS_STM_EVENT_BUTTON_2,
  CRS_STM_EVENT_BUTTON_3,
  CRS_STM_EVENT_BUTTON_4,
  CRS_STM_EVENT_BUTTON_5,
  CRS_STM_EVENT_BUTTON_6,
  CRS_STM_EVENT_BUTTON_7,
  CRS_STM_EVENT_BUTTON_8,
  CRS_STM_EVENT_BUTTON_9,
  CRS_STM_EVENT_BUTTON_DONE,
  CRS_STM_EVENT_BUTTON_CANCEL,
  CRS_STM_EVENT_BUTTON_CLEAR,
  CRS_STM_EVENT_BUTTON_BACKSPACE,
  CRS_STM_EVENT_BUTTON_ACCESSIBILITY,
  CRS_STM_EVENT_BUTTON_ID_MAX,
  CRS_STM_EVENT_ACCESS_OUT_OF_BOUNDS,
  CRS_STM_EVENT_TOO_MANY_TOUCHES,
  CRS_STM_EVENT_BUTTON_INVALID,
  CRS_STM_EVENT_BUTTON_GENERIC_NUMBER,
  CRS_STM_EVENT_SWIPE_CANCEL,
  CRS_STM_EVENT_TOO_MANY_DIGITS,
  CRS_STM_EVENT_TOO_FEW_DIGITS,
  CRS_STM_EVENT_TOUCH_DOWN;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrsStmPinPadEventId swigToEnum(int swigValue) {
    CrsStmPinPadEventId[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrsStmPinPadEventId.class + " with value " + swigValue);
  }
}
