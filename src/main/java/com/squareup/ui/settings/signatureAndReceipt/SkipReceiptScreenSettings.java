package com.squareup.ui.settings.signatureAndReceipt;

/** Whether a fast checkout goes past the receipt screen. */
public interface SkipReceiptScreenSettings {
  boolean skipReceiptScreenForFastCheckout();
}
