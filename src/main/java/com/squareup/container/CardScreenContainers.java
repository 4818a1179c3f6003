package com.squareup.container;

import android.view.View;
import android.view.ViewGroup;
import shadow.flow.TraversalCallback;

/** Card visibility helpers for containers that are not {@link CardScreenContainer}s. */
public final class CardScreenContainers {
  private CardScreenContainers() {
  }

  /**
   * Shows {@code card} over {@code body} or hides it again. The body stays laid out underneath, so
   * going back to it needs no new layout. Nothing is animated here; {@code callback} is told at
   * once.
   */
  public static void setCardVisible(ViewGroup card, ViewGroup body, boolean visible,
      boolean animate, TraversalCallback callback) {
    if (card != null) {
      card.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    callback.onTraversalCompleted();
  }
}
