package com.squareup.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

/**
 * Draws a row of filled or empty dots, for use with PIN - entry input fields.
 **/
public class StarGroup extends View {
  private final int starGap;
  private final int starRadius;
  private final int correctColor;
  private final int incorrectColor;
  private int starCount;

  private final Paint fillPaint;
  private final Paint circlePaint;

  private float drawingRadius;
  private float drawingGap;
  private float drawingWiggleRoom;
  private float strokeWidth;
  private float emptyRadius;
  private float drawingStep;
  private int expectedStars = 0;

  // Total amount of spare space inside the view's bounds, allowing *wiggle* clearance.
  private float wiggleRoom;
  private float wiggle = 0;

  private ValueAnimator wiggleAnimator;

  public StarGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
    Resources res = getResources();

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarGroup);
    starGap = a.getDimensionPixelSize(R.styleable.StarGroup_starGap,
        res.getDimensionPixelSize(R.dimen.pin_star_gap));
    starRadius = a.getDimensionPixelSize(R.styleable.StarGroup_starRadius,
        res.getDimensionPixelSize(R.dimen.pin_radius));
    correctColor = a.getColor(R.styleable.StarGroup_starSuccessColor,
        res.getColor(R.color.marin_blue));
    incorrectColor = a.getColor(R.styleable.StarGroup_starFailColor,
        res.getColor(R.color.marin_red));

    a.recycle();

    // By default, allow wiggle room equal to the diameter of a star.
    wiggleRoom = starRadius * 2;

    Paint basePaint = new Paint();
    basePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    basePaint.setTextAlign(Paint.Align.CENTER);
    fillPaint = new Paint(basePaint);
    fillPaint.setColor(correctColor);
    circlePaint = new Paint(fillPaint);
    circlePaint.setStyle(Paint.Style.STROKE);
    strokeWidth = res.getDimensionPixelSize(R.dimen.pin_star_stroke);
    circlePaint.setStrokeWidth(strokeWidth);
    buildAnimation();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
    int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
    int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
    int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

    // Sizing uses the larger count so the layout also reserves room for empty expected stars. With
    // no stars, totalGap is -starGap, which the clamp below turns into 0.
    int maxStars = Math.max(starCount, expectedStars);
    int totalGap = (maxStars - 1) * starGap;
    float gap = Math.max(totalGap, 0);
    // We measure visually greedy - eg if we could fit our star size + extra wiggle
    // in the width given, use that. Otherwise, fit them both inside, and lose size if necessary.
    float greedyDesiredWidth = starRadius * 2 * maxStars + gap + wiggleRoom * 2;
    // For example, radius 10, gap 8, 4 stars and wiggleRoom 20 give 80 + 24 + 40 = 144. With a
    // spec width of 120, shrink is true and the factor is 120 / 144, about 0.83, so the radius
    // becomes about 8.3.
    boolean shrink = specWidthMode != MeasureSpec.UNSPECIFIED && greedyDesiredWidth > specWidthSize;

    int measuredWidth;
    switch (specWidthMode) {
      case MeasureSpec.EXACTLY:
        measuredWidth = specWidthSize;
        break;
      case MeasureSpec.AT_MOST:
        measuredWidth = shrink ? specWidthSize : (int) Math.ceil(greedyDesiredWidth);
        break;
      default:
        measuredWidth = (int) Math.ceil(greedyDesiredWidth);
        break;
    }

    // Radius, gap and wiggle room scale by the same factor, so the proportions hold. Stars never
    // grow beyond their attribute size, even when an EXACTLY width is wider than needed.
    if (shrink) {
      float factor = specWidthSize / greedyDesiredWidth;
      drawingRadius = starRadius * factor;
      drawingGap = starGap * factor;
      drawingWiggleRoom = wiggleRoom * factor;
    } else {
      drawingRadius = starRadius;
      drawingGap = starGap;
      drawingWiggleRoom = wiggleRoom;
    }
    drawingStep = drawingGap + drawingRadius * 2;

    // The default height leaves starGap above and below a star. It uses the unscaled radius, so a
    // width shrink does not reduce it.
    int measuredHeight = (starRadius + starGap) * 2;
    switch (specHeightMode) {
      case MeasureSpec.EXACTLY:
        measuredHeight = specHeightSize;
        break;
      case MeasureSpec.AT_MOST:
        measuredHeight = Math.min(specHeightSize, measuredHeight);
        break;
    }

    // The outline stroke is centred on the circle's path, so insetting by half the stroke keeps
    // the outline within drawingRadius.
    emptyRadius = drawingRadius - (strokeWidth / 2);
    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int maxStars = Math.max(starCount, expectedStars);
    // At rest, wiggle is 0 and the first star sits one wiggle margin in from the left. During the
    // animation the offset swings between 0 and twice that margin.
    float starX = drawingRadius + drawingWiggleRoom * (wiggle + 1);
    float starY = canvas.getHeight() / (float) 2;
    // When displaying expected stars, we draw a border on each one.
    // and draw them slightly smaller so that the border stays entirely inside each star's bounds.
    // (Each star is still drawn as the actual size on top, when appropriate.)
    for (int i = 0; i < maxStars; i++) {
      if (expectedStars > 0) {
        if (i < starCount) {
          canvas.drawCircle(starX, starY, emptyRadius, fillPaint);
        }
        canvas.drawCircle(starX, starY, emptyRadius, circlePaint);
      } else {
        canvas.drawCircle(starX, starY, drawingRadius, fillPaint);
      }
      if (i < starCount) {
        canvas.drawCircle(starX, starY, drawingRadius, fillPaint);
      } else {
        canvas.drawCircle(starX, starY, emptyRadius, circlePaint);
      }
      starX += drawingStep;
    }
  }

  public int getStarCount() {
    return starCount;
  }

  // Finishes any running wiggle animation before setting the new star count.
  public void setStarCount(int starCount) {
    // end() runs onAnimationEnd first, which resets the count to 0. The new count is applied
    // afterwards, so it is not wiped by a late animation end.
    if (wiggleAnimator.isRunning()) {
      wiggleAnimator.end();
    }
    starCount(starCount);
  }

  private void starCount(int starCount) {
    // The check applies only when expected stars are set; with expectedStars at 0, any count is
    // accepted.
    if (expectedStars > 0 && expectedStars < starCount) {
      throw new IllegalArgumentException("starCount exceeds expectedStars");
    }
    this.starCount = starCount;
    invalidate();
    // The layout is requested because a changed count can change the measured width.
    requestLayout();
  }

  public void setCorrect(boolean correct) {
    if (correct) {
      fillPaint.setColor(correctColor);
      circlePaint.setColor(correctColor);
    } else {
      fillPaint.setColor(incorrectColor);
      circlePaint.setColor(incorrectColor);
    }
    invalidate();
  }

  /**
   * Call this if you want empty stars to also be drawn - eg, if you are asking for a 4 character
   * PIN, you might have 2 filled stars and two unfilled. Set this to 0 if you don't want empty
   * stars.
   */
  public void setExpectedStarCount(int expectedStars) {
    // Neither invalidates nor requests layout, so the new value shows only at the next measure and
    // draw, for example after setStarCount.
    this.expectedStars = expectedStars;
  }

  public void wiggleClear() {
    Views.vibrate(getContext());
    wiggleAnimator.start();
  }

  public void setCorrectColor(int color) {
    fillPaint.setColor(color);
    circlePaint.setColor(color);
    invalidate();
  }

  private void buildAnimation() {
    // The keyframes shake right, then left, then back to rest over DURATION.
    wiggleAnimator = ValueAnimator.ofFloat(0, 1, -1, 0);
    wiggleAnimator.setDuration(DURATION);
    wiggleAnimator.addUpdateListener(animation -> {
      wiggle = (Float) animation.getAnimatedValue();
      // Filled stars fade from alpha 255 to 0 as the animation progresses.
      fillPaint.setAlpha(Math.round((1 - animation.getAnimatedFraction()) * 255));
      invalidate();
    });
    wiggleAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        // Alpha is restored before clearing; otherwise stars drawn later would stay invisible.
        fillPaint.setAlpha(255);
        starCount(0);
      }
    });
  }

  /**
   * The duration is in milliseconds, as ValueAnimator.setDuration expects.
   */
  public static final int DURATION = 300;
}
