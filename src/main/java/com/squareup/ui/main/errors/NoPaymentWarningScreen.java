package com.squareup.ui.main.errors;

/**
 * The warning shown when a payment screen is reached with no payment.
 */
public final class NoPaymentWarningScreen {
  private NoPaymentWarningScreen() {
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
  }
}
