/*
 * Builds two small view animations. One is a pulse that scales a view up by five percent and back.
 * The other grows a view's height from zero to its measured height, and then leaves the height at
 * wrap_content.
 */
package com.squareup.register.widgets;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/** Small view animations shared by screens. */
public final class Animations {
  private static final long PULSE_DURATION_MS = 150L;
  private static final float PULSE_SCALE = 1.05f;

  private Animations() {
  }

  /** A quick swell and return about the view's centre, to mark that something happened. */
  public static Animation buildPulseAnimation() {
    // The pivot is at 0.5 of the view's own width and height, so the view scales about its centre.
    ScaleAnimation pulse = new ScaleAnimation(1f, PULSE_SCALE, 1f, PULSE_SCALE,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    pulse.setDuration(PULSE_DURATION_MS);
    // With one reverse repeat, the pulse runs forward and then back, 150 ms each way and about 300
    // ms in all, and ends at normal size.
    pulse.setRepeatMode(Animation.REVERSE);
    pulse.setRepeatCount(1);
    return pulse;
  }

  /** Shows a hidden view by growing its height from nothing to its measured height. */
  public static void expandVertically(View view, long durationMs) {
    // The view is measured at most as wide as its parent, which is cast to View, and with no limit
    // on height, to learn how tall its content wants to be.
    view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(),
        View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED));
    int targetHeight = view.getMeasuredHeight();
    ViewGroup.LayoutParams params = view.getLayoutParams();
    // The height is set to 0 before the view becomes visible, so it does not show at full height
    // before the first frame.
    params.height = 0;
    view.setLayoutParams(params);
    view.setVisibility(View.VISIBLE);
    ValueAnimator animator = ValueAnimator.ofInt(0, targetHeight);
    animator.setDuration(durationMs);
    animator.addUpdateListener(a -> {
      params.height = (Integer) a.getAnimatedValue();
      view.setLayoutParams(params);
    });
    animator.addListener(new android.animation.AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(android.animation.Animator a) {
        // Afterwards the height is wrap_content rather than the fixed measured value, so the view
        // can still resize with its content.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
      }
    });
    animator.start();
  }
}
