package com.squareup.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.squareup.marketfont.MarketTextView;

/** A text view for a block of explanatory message text. */
public class MessageView extends MarketTextView {
  public MessageView(Context context) {
    super(context);
  }

  public MessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** The text view that shows the message: this view itself. */
  public TextView getTextView() {
    return this;
  }

  /** Shows {@code text}, or hides the view when it is null or empty. */
  public void setTextAndVisibility(CharSequence text) {
    setText(text);
    setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
  }
}
