package com.squareup.marketfont;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * Makes the spannable text of a Market text view: each bold or italic {@link StyleSpan} is drawn
 * with the Market face of the view's weight in that style.
 */
public class MarketSpannableFactory extends Spannable.Factory {
  private final Context context;
  private final MarketFont.Weight weight;

  public MarketSpannableFactory(Context context, MarketFont.Weight weight) {
    this.context = context;
    this.weight = weight;
  }

  @Override public Spannable newSpannable(CharSequence source) {
    SpannableString spannable = new SpannableString(source);
    for (StyleSpan styleSpan : spannable.getSpans(0, spannable.length(), StyleSpan.class)) {
      int start = spannable.getSpanStart(styleSpan);
      int end = spannable.getSpanEnd(styleSpan);
      spannable.removeSpan(styleSpan);
      spannable.setSpan(MarketSpanKt.marketSpanFor(context, weight, styleSpan.getStyle()), start, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return spannable;
  }
}
