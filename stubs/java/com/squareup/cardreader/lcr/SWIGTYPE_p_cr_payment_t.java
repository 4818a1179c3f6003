// Stands in for the card reader native library's opaque pointer to the native payment feature (SWIG's
// SWIGTYPE_p_ class), which no registry serves: the reader it belongs to and the Java object the
// feature calls back.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.PaymentFeature;

public final class SWIGTYPE_p_cr_payment_t {
  final SWIGTYPE_p_cr_cardreader_t cardreader;
  final PaymentFeature callback;
  boolean freed;
  /** A payment runs: the reader waits for a card. */
  volatile boolean inPayment;

  SWIGTYPE_p_cr_payment_t(SWIGTYPE_p_cr_cardreader_t cardreader, PaymentFeature callback) {
    this.cardreader = cardreader;
    this.callback = callback;
  }
}
