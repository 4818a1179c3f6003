package com.squareup.ui.settings.paymentdevices;

/**
 * Popup with a primary and a secondary button; the tapped one is reported as a {@link ButtonTap}.
 */
public final class TutorialPopup {
  public enum ButtonTap {
    PRIMARY,
    SECONDARY
  }

  private TutorialPopup() {
  }
}
