package com.squareup.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** A {@link PersistentViewAnimator} kept square: as tall as it is wide. */
public class SquareViewAnimator extends PersistentViewAnimator {
  public SquareViewAnimator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
