package com.squareup.sdk.reader.checkout;

/** Payment types a checkout may offer besides a card read by a reader. */
public enum AdditionalPaymentType {
  MANUAL_CARD_ENTRY,
  CASH,
  OTHER
}
