package com.squareup.marin.widgets;

/**
 * The action bar view of a card screen.
 */
public final class MarinCardActionBarView {
  private MarinCardActionBarView() {
  }

  /** Implemented by the component of a card screen that shows this action bar. */
  public interface Component {
  }
}
