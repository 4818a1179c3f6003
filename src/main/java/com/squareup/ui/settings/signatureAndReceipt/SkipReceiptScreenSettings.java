package com.squareup.ui.settings.signatureAndReceipt;

/** Whether a fast checkout goes past the receipt screen. */
public interface SkipReceiptScreenSettings {
  /** True when the account may skip the receipt screen at all. */
  boolean canSkipReceiptScreen();

  boolean skipReceiptScreenForFastCheckout();
}
