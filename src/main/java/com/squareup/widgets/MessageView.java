package com.squareup.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.squareup.marketfont.MarketTextView;

/** A text view for a block of explanatory message text. */
public class MessageView extends MarketTextView {
  public MessageView(Context context) {
    super(context);
  }

  public MessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
