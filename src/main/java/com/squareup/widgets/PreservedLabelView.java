package com.squareup.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.marketfont.MarketTextView;

/**
 * A label whose title keeps its full width: it is never shortened to make room for the views
 * beside it, which take what it leaves.
 */
public class PreservedLabelView extends LinearLayout {
  private final MarketTextView title;

  public PreservedLabelView(Context context) {
    this(context, null);
  }

  public PreservedLabelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    title = new MarketTextView(context);
    title.setSingleLine(true);
    title.setEllipsize(TextUtils.TruncateAt.END);
    addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  public TextView getTitleView() {
    return title;
  }
}
