package com.squareup.register.widgets.card;

/** Where a typed card number stands. */
public enum CardNumberState {
  EMPTY,
  PARTIAL,
  VALID,
  INVALID
}
