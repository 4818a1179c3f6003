package com.squareup.noho;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The Noho design system's LinearLayout: a LinearLayout styled by the given theme attribute. */
public class NohoLinearLayout extends LinearLayout {
  public NohoLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NohoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
