package com.squareup.queue;

/** The cancel of a card payment that was authorized and not captured, under the payment's key. */
public class Cancel {
  private final String uniqueKey;

  public Cancel(String uniqueKey) {
    this.uniqueKey = uniqueKey;
  }

  /** The unique key of the payment being canceled. */
  public String getUniqueKey() {
    return uniqueKey;
  }
}
