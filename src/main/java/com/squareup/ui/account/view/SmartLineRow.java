package com.squareup.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.marin.widgets.ChevronVisibility;

/** A row with a title, a value after it and a chevron at its end. */
public class SmartLineRow extends LinearLayout {
  private final TextView title;
  private final TextView value;
  private final TextView chevron;

  public SmartLineRow(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    title = new TextView(context);
    addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    value = new TextView(context);
    addView(value, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    chevron = new TextView(context);
    chevron.setText("\u203A");
    addView(chevron, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  public void setTitleText(CharSequence text) {
    title.setText(text);
  }

  public void setValueText(CharSequence text) {
    value.setText(text);
  }

  public void setValueVisible(boolean visible) {
    value.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setChevronVisibility(ChevronVisibility visibility) {
    chevron.setVisibility(visibility == ChevronVisibility.VISIBLE ? VISIBLE : GONE);
  }

  /** Whether the value keeps its whole text when room is short; otherwise it is cut at its end. */
  public void setPreserveValueText(boolean preserve) {
    value.setSingleLine(true);
    value.setEllipsize(preserve ? null : android.text.TextUtils.TruncateAt.END);
  }
}
