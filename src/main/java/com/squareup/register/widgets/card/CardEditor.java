package com.squareup.register.widgets.card;

/**
 * The editor of a card's number, expiry, CVV and postal code.
 */
public final class CardEditor {
  private CardEditor() {
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
  }
}
