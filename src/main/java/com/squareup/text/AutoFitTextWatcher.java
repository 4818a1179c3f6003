package com.squareup.text;

import android.text.Editable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks the text of a view so that it fits the view's width on one line; the text size the view
 * had when the watcher was made is the largest it uses.
 */
public class AutoFitTextWatcher extends EmptyTextWatcher {
  private final TextView view;
  private final float maxTextSize;
  private final TextPaint paint = new TextPaint();

  public AutoFitTextWatcher(TextView view) {
    this.view = view;
    this.maxTextSize = view.getTextSize();
  }

  @Override public void afterTextChanged(Editable s) {
    int available = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
    float size = maxTextSize;
    if (available > 0 && s.length() > 0) {
      paint.set(view.getPaint());
      paint.setTextSize(maxTextSize);
      float width = paint.measureText(s, 0, s.length());
      if (width > available) size = maxTextSize * available / width;
    }
    if (size != view.getTextSize()) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }
}
