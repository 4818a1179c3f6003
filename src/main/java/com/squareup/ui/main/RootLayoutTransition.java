package com.squareup.ui.main;

import android.animation.LayoutTransition;

/**
 * The layout transition of the main activity's root view and of its message bars: children that
 * are added or removed fade, and the others move and resize with them.
 */
public class RootLayoutTransition extends LayoutTransition {
  public RootLayoutTransition() {
    enableTransitionType(CHANGING);
  }
}
