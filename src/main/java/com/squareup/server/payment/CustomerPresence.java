package com.squareup.server.payment;

/** Whether the buyer was there when the card was taken, as a capture reports it. */
public enum CustomerPresence {
  PRESENT,
  NOT_PRESENT
}
