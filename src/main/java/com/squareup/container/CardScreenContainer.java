package com.squareup.container;

import android.view.ViewGroup;
import shadow.flow.TraversalCallback;

/** A view that shows card screens over the body, in its child. */
public interface CardScreenContainer {
  /** The view group the card screens go in. */
  ViewGroup asViewGroup();

  /** Shows or hides the card; {@code callback} is told once that is done. */
  void setCardVisible(boolean visible, boolean animate, TraversalCallback callback);
}
