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

  /** Shows {@code text} (not the content description) on a long press; nothing when it is empty. */
  public static void setup(View view, CharSequence text) {
    view.setOnLongClickListener(v -> show(v, text));
  }

  public static void setup(View view) {
    view.setOnLongClickListener(v -> show(v, v.getContentDescription()));
  }

  /** Toasts {@code text} by {@code v}; false (the press not taken) when there is none. */
  private static boolean show(View v, CharSequence text) {
    if (text == null || text.length() == 0) return false;
    Toast.makeText(v.getContext(), text, Toast.LENGTH_SHORT).show();
    return true;
  }
}
