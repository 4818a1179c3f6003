package com.squareup.text;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * Moves focus from one view to the next once the text typed into the first reaches a given length.
 */
public class AutoAdvanceTextWatcher extends EmptyTextWatcher {
  private final boolean selectAll;
  private final View from;
  private final View to;
  private final int advanceLength;

  /**
   * @param selectAll whether the text of the view that gets focus is selected whole, rather than
   *     the cursor put at its end
   */
  public AutoAdvanceTextWatcher(boolean selectAll, View from, View to, int advanceLength) {
    this.selectAll = selectAll;
    this.from = from;
    this.to = to;
    this.advanceLength = advanceLength;
  }

  @Override public void afterTextChanged(Editable s) {
    if (s.length() >= advanceLength && from.findFocus() != null) {
      focusNextView(from, to, selectAll);
    }
  }

  /** Gives focus to {@code to}, whose edit text gets its cursor at the end or all text selected. */
  public static void focusNextView(View from, View to, boolean selectAll) {
    if (!to.requestFocus()) return;
    View focused = to.findFocus();
    if (focused instanceof EditText) {
      EditText editText = (EditText) focused;
      if (selectAll) {
        editText.selectAll();
      } else {
        editText.setSelection(editText.length());
      }
    }
  }
}
