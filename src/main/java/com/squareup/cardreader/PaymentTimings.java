package com.squareup.cardreader;

/** The timings a reader reports for one payment. */
public final class PaymentTimings {
  /** No timings, for results that did not come from the reader. */
  public static final PaymentTimings EMPTY = new PaymentTimings(new PaymentTiming[0]);

  public final PaymentTiming[] timings;

  public PaymentTimings(PaymentTiming[] timings) {
    this.timings = timings;
  }
}
