package com.squareup.widgets;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.squareup.marketfont.MarketTextView;

/**
 * A single-line text view that shrinks its text size, never below half of the size it was given,
 * so that the text fits its width.
 */
public class ScalingTextView extends MarketTextView {
  private final float maxTextSize;

  public ScalingTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    maxTextSize = getTextSize();
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    scaleToFit(w);
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    scaleToFit(getWidth());
  }

  private void scaleToFit(int width) {
    // maxTextSize is still 0 while the super constructor sets the first text.
    int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
    if (maxTextSize == 0 || available <= 0) return;
    TextPaint paint = new TextPaint(getPaint());
    paint.setTextSize(maxTextSize);
    float textWidth = paint.measureText(getText().toString());
    float size = textWidth <= available ? maxTextSize
        : Math.max(maxTextSize / 2, maxTextSize * available / textWidth);
    if (size != getTextSize()) {
      setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
  }
}
