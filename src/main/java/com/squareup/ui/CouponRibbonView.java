package com.squareup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The ribbon that shows a coupon's value. It can be grown, or shrunk, to take up the room its
 * screen has left.
 */
public class CouponRibbonView extends AppCompatTextView {
  public CouponRibbonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setGravity(Gravity.CENTER);
  }

  /**
   * Grows the ribbon by {@code scaleFactor} of its height (a negative factor shrinks it), its text
   * growing with it; it never shrinks below nothing.
   */
  public void growBy(float scaleFactor) {
    float scale = Math.max(0f, 1f + scaleFactor);
    setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getTextSize() * scale);
    setMinHeight(Math.round(getMeasuredHeight() * scale));
    requestLayout();
  }
}
