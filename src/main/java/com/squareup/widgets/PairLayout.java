package com.squareup.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Lays out a pair of children one after the other, in the orientation set on it (vertical by
 * default).
 */
public class PairLayout extends LinearLayout {
  public PairLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (attrs == null || attrs.getAttributeValue(
        "http://schemas.android.com/apk/res/android", "orientation") == null) {
      setOrientation(VERTICAL);
    }
  }
}
