package com.squareup.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/** A text field that asks its scrolling parents to bring it on screen when it takes focus. */
public class OnScreenRectangleEditText extends SelectableEditText {
  public OnScreenRectangleEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocused) {
    super.onFocusChanged(focused, direction, previouslyFocused);
    if (focused) requestRectangleOnScreen(new Rect(0, 0, getWidth(), getHeight()));
  }
}
