package com.squareup.tutorialv2.view;

import android.graphics.Rect;
import android.view.View;

/**
 * Brings a tutorial's anchor into sight: the scrolling parents that hold it scroll until the whole
 * view is on screen.
 */
final class TutorialScroller {
  private TutorialScroller() {
  }

  /** A null view (no anchor yet) is ignored. */
  static void scrollViewIntoScreen(View view) {
    if (view == null) return;
    view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), false);
  }
}
