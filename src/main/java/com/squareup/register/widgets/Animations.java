package com.squareup.register.widgets;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/** Small view animations. */
public final class Animations {
  private Animations() {
  }

  /**
   * Shows a hidden {@code view} by growing its height from zero to the height it wants, over
   * {@code durationMs}.
   */
  public static void expandVertically(View view, long durationMs) {
    int widthSpec = View.MeasureSpec.makeMeasureSpec(
        ((View) view.getParent()).getWidth(), View.MeasureSpec.AT_MOST);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    view.measure(widthSpec, heightSpec);
    int targetHeight = view.getMeasuredHeight();

    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.height = 0;
    view.setLayoutParams(params);
    view.setVisibility(View.VISIBLE);

    ValueAnimator animator = ValueAnimator.ofInt(0, targetHeight);
    animator.setDuration(durationMs);
    animator.addUpdateListener(animation -> {
      params.height = (Integer) animation.getAnimatedValue();
      if (animation.getAnimatedFraction() == 1f) {
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
      view.setLayoutParams(params);
    });
    animator.start();
  }
}
