package com.squareup.widgets;

import android.view.View;
import android.widget.Toast;

/**
 * Shows a view's content description as a toast when the view is long-pressed, so icon-only
 * buttons can tell what they do.
 */
public final class CheatSheet {
  private CheatSheet() {
  }

  public static void setup(View view) {
    view.setOnLongClickListener(v -> {
      CharSequence description = v.getContentDescription();
      if (description == null || description.length() == 0) return false;
      Toast.makeText(v.getContext(), description, Toast.LENGTH_SHORT).show();
      return true;
    });
  }
}
