package com.squareup.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.squareup.marketfont.MarketTextView;

/**
 * A text view with a long text and a short one: it shows the long text when it fits on one line,
 * else the short one.
 */
public class ShorteningTextView extends MarketTextView {
  private CharSequence fullText;
  private CharSequence shortText;

  public ShorteningTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setSingleLine(true);
  }

  @Override public void setText(CharSequence text, BufferType type) {
    fullText = text;
    super.setText(text, type);
  }

  /** The text shown when the long text does not fit. */
  public void setShortText(CharSequence shortText) {
    this.shortText = shortText;
    requestLayout();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
    if (shortText == null || fullText == null || available <= 0
        || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      return;
    }
    CharSequence wanted = getPaint().measureText(fullText.toString()) <= available
        ? fullText : shortText;
    if (!wanted.equals(getText())) {
      super.setText(wanted, BufferType.NORMAL);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
