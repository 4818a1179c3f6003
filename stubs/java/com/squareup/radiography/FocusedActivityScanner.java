// Stand-in for Radiography 1.x's FocusedActivityScanner (com.squareup.radiography), which no
// registry serves here: written from the tree's calls, new FocusedActivityScanner() and
// scanFocusedActivity().
package com.squareup.radiography;

import android.view.View;

/** Writes the view hierarchy of the window that has the focus; empty when none has it. */
public class FocusedActivityScanner {
  public String scanFocusedActivity() {
    StringBuilder text = new StringBuilder();
    for (View root : Xrays.rootViews()) {
      if (root.hasWindowFocus()) {
        Xrays.scan(root, text);
      }
    }
    return text.toString();
  }
}
