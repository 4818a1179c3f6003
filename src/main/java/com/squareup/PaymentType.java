package com.squareup;

/** How a payment was taken, as its receipt and dangling-auth records name it. */
public enum PaymentType {
  BILL, BILL2, CARD, CASH
}
