package com.squareup.ui.settings.paymentdevices;

/**
 * The card screen with one card reader's details.
 */
public final class CardReaderDetailCardScreen {
  private CardReaderDetailCardScreen() {
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
  }
}
