// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the standard message the reader shows with a payment step, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrPaymentStandardMessage {
  CR_PAYMENT_STD_MSG_NONE,
  CR_PAYMENT_STD_MSG_AMOUNT,
  CR_PAYMENT_STD_MSG_AMOUNT_OK,
  CR_PAYMENT_STD_MSG_APPROVED,
  CR_PAYMENT_STD_MSG_CALL_YOUR_BANK,
  CR_PAYMENT_STD_MSG_CANCEL_OR_ENTER,
  CR_PAYMENT_STD_MSG_CARD_ERROR,
  CR_PAYMENT_STD_MSG_DECLINED,
  CR_PAYMENT_STD_MSG_ENTER_AMOUNT,
  CR_PAYMENT_STD_MSG_ENTER_PIN,
  CR_PAYMENT_STD_MSG_INCORRECT_PIN,
  CR_PAYMENT_STD_MSG_INSERT_CARD,
  CR_PAYMENT_STD_MSG_NOT_ACCEPTED,
  CR_PAYMENT_STD_MSG_PIN_OK,
  CR_PAYMENT_STD_MSG_PLEASE_WAIT,
  CR_PAYMENT_STD_MSG_PROCESSING_ERROR,
  CR_PAYMENT_STD_MSG_REMOVE_CARD,
  CR_PAYMENT_STD_MSG_USE_CHIP_READER,
  CR_PAYMENT_STD_MSG_USE_MAG_STRIP,
  CR_PAYMENT_STD_MSG_TRY_AGAIN,
  CR_PAYMENT_STD_MSG_WELCOME,
  CR_PAYMENT_STD_MSG_PRESENT_CARD,
  CR_PAYMENT_STD_MSG_PROCESSING,
  CR_PAYMENT_STD_MSG_CARD_READ_OK_PLS_REMOVE_CARD,
  CR_PAYMENT_STD_MSG_PLS_INSERT_OR_SWIPE_CARD,
  CR_PAYMENT_STD_MSG_PLS_PRESENT_ONE_CARD,
  CR_PAYMENT_STD_MSG_APPROVED_PLS_SIGN,
  CR_PAYMENT_STD_MSG_AUTHORISING_PLS_WAIT,
  CR_PAYMENT_STD_MSG_INSERT_SWIPE_OR_TRY_ANOTHER_CARD,
  CR_PAYMENT_STD_MSG_PLS_INSERT_CARD,
  CR_PAYMENT_STD_MSG_NO_MSG,
  CR_PAYMENT_STD_MSG_SEE_PHONE_FOR_INSTRUCTIONS,
  CR_PAYMENT_STD_MSG_PRESENT_CARD_AGAIN,
  CR_PAYMENT_STD_MSG_UNLOCK_PHONE_TO_PAY,
  CR_PAYMENT_STD_MSG_TOO_MANY_TAP;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrPaymentStandardMessage swigToEnum(int swigValue) {
    CrPaymentStandardMessage[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrPaymentStandardMessage.class + " with value " + swigValue);
  }
}
