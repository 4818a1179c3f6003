package com.squareup.register.widgets.card;

/**
 * The editor of a card number (PAN).
 */
public final class PanEditor {
  private PanEditor() {
  }

  /** Implemented by the component of the scope that shows it. */
  public interface Component {
  }
}
