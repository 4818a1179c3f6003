/*
 * Shows its single child as a card centered over a tinted scrim on tablets. In landscape the card
 * is as wide as the screen's height; in portrait it is as tall as the screen's width. onMeasure
 * computes the margins, onLayout turns them into cardRect, and dispatchTouchEvent uses cardRect to
 * swallow presses outside the card while it is shown. setCardVisible routes to show or dismiss,
 * which either snap to the final state or animate scale, alpha and scrim together. Either way, the
 * TraversalCallback is completed once the card has reached its final state.
 */
package com.squareup.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Preconditions;
import com.squareup.util.ScreenParameters;
import com.squareup.util.Views;

import shadow.flow.TraversalCallback;

/**
 * A {@link CardScreenContainer} for tablet layouts.
 */
public class CardScreenTabletLayout extends ViewGroup implements CardScreenContainer {
    /**
     * Written in onLayout and read in dispatchTouchEvent to tell whether a touch falls inside the
     * card.
     */
    private final Rect cardRect = new Rect();

    /**
     * ARGB color whose alpha is the full scrim strength; setScrimOpacity scales only that alpha.
     */
    private final int scrimColor;
    private final int animationDuration;
    /**
     * Screen size and orientation are captured once in the constructor, so later layouts keep
     * using these values.
     */
    private final int panelWidth;
    private final int panelHeight;
    private final boolean isLandscape;
    private AnimatorSet cardAnimatorSet;
    private int horizontalCardMargin;
    private int verticalCardMargin;

    public CardScreenTabletLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Point screenDimens = ScreenParameters.getScreenDimens(getContext());
        panelWidth = screenDimens.x;
        panelHeight = screenDimens.y;
        isLandscape = panelWidth > panelHeight;

        Resources res = getResources();
        scrimColor = res.getColor(ContainerBackgroundsService.getCardScrimColor(getContext()));
        animationDuration = res.getInteger(R.integer.config_activityShortDur);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN outside the card is consumed, so a gesture that began inside the card
        // still receives its move and up events.
        if (isShowing() && !cardRect.contains((int) event.getX(), (int) event.getY())) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // The child starts GONE, so isShowing is false and touches pass through until show runs;
        // asViewGroup throws if inflation produced no child.
        asViewGroup().setBackground(ContainerBackgroundsService.getCardBackground(getContext()));
        asViewGroup().setVisibility(GONE);
        Views.endOnDetach(cardAnimatorSet, this);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the whole size of this view.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (isLandscape) {
            // Example: width 1280 and panelHeight 800 give a margin of 240, so the card spans 240
            // to 1040, which is 800 wide.
            horizontalCardMargin = (width - panelHeight) / 2;
            verticalCardMargin = 0;
        } else {
            horizontalCardMargin = 0;
            // Example: height 1280 and panelWidth 800 give a vertical margin of 240, so the card
            // is 800 tall.
            verticalCardMargin = (height - panelWidth) / 2;
        }

        // A hidden child is not measured; it gets measured on a later pass once it is visible.
        if (isShowing()) {
            View child = asViewGroup();
            if (isLandscape) {
                child.measure(MeasureSpec.makeMeasureSpec(panelHeight, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.MATCH_PARENT));
            } else {
                child.measure(
                        getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.MATCH_PARENT),
                        MeasureSpec.makeMeasureSpec(panelWidth, MeasureSpec.EXACTLY)
                );
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // cardRect is updated even while the card is hidden, so it is current when the card
        // appears.
        cardRect.set(
                horizontalCardMargin,
                verticalCardMargin,
                width - horizontalCardMargin,
                height - verticalCardMargin);

        if (isShowing()) {
            View child = asViewGroup();
            child.layout(cardRect.left, cardRect.top, cardRect.right, cardRect.bottom);
        }
    }

    @Override public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override public ViewGroup asViewGroup() {
        // Only child 0 is ever used; every helper goes through here and fails when there is no
        // child.
        return (ViewGroup) Preconditions.nonNull(getChildAt(0), "Must have a child to show");
    }

    @Override
    public void setCardVisible(boolean shown, boolean animated, TraversalCallback callback) {
        if (!shown) {
            dismiss(animated, callback);
        } else {
            show(animated, callback);
        }
    }

    private boolean isShowing() {
        // isShown is false if the child or any ancestor is not visible, so a hidden parent also
        // counts as not showing.
        return asViewGroup().isShown();
    }

    private void show(boolean animate, final TraversalCallback callback) {
        // If we're already showing, don't re-ignite the animation.
        boolean shouldAnimate = !isShowing() && animate;

        Views.hideSoftKeyboard(this);

        final View cardLayout = asViewGroup();
        cardLayout.setClickable(true);
        cardLayout.setVisibility(VISIBLE);

        if (!shouldAnimate) {
            cardLayout.setAlpha(1f);
            cardLayout.setScaleX(1f);
            cardLayout.setScaleY(1f);
            setScrimOpacity(1f);
            // In the non-animated path the callback runs synchronously, before show returns.
            callback.onTraversalCompleted();
            return;
        }

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(cardLayout, SCALE_X, 0.9f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(cardLayout, SCALE_Y, 0.9f, 1.0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(cardLayout, ALPHA, 0f, 1f);
        // The scrim goes from 0 to full opacity using the interpolated animated value, so it eases
        // in step with the card.
        ValueAnimator scrimAnimator = ValueAnimator.ofFloat(0, 1);
        scrimAnimator.addUpdateListener(
                animation -> setScrimOpacity((float) animation.getAnimatedValue()));

        cardAnimatorSet = new AnimatorSet();
        cardAnimatorSet.playTogether(animator1, animator2, animator3, scrimAnimator);
        cardAnimatorSet.setDuration(animationDuration);
        cardAnimatorSet.setInterpolator(new DecelerateInterpolator());
        cardAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // Cleared before completing, so no finished set is kept referenced.
                cardAnimatorSet = null;
                callback.onTraversalCompleted();
            }
        });
        Views.endOnDetach(cardAnimatorSet, this);
        cardAnimatorSet.start();
    }

    private void dismiss(boolean animate, final TraversalCallback callback) {
        final View cardLayout = asViewGroup();

        if (!animate) {
            cardLayout.setVisibility(GONE);
            setScrimOpacity(0);
            callback.onTraversalCompleted();
            return;
        }

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(cardLayout, SCALE_X, 1.0f, 0.9f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(cardLayout, SCALE_Y, 1.0f, 0.9f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(cardLayout, ALPHA, 1f, 0f);
        ValueAnimator scrimAnimator = ValueAnimator.ofFloat(0, 1);
        // Uses 1 minus the fraction so the scrim fades out; a fraction of 0.25 gives an opacity of
        // 0.75.
        scrimAnimator.addUpdateListener(animation -> setScrimOpacity(1 - animation.getAnimatedFraction()));

        cardAnimatorSet = new AnimatorSet();
        cardAnimatorSet.playTogether(animator1, animator2, animator3, scrimAnimator);
        cardAnimatorSet.setDuration(animationDuration);
        cardAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        cardAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // The card is set GONE only at the end, so it stays visible while it fades out.
                cardLayout.setVisibility(GONE);

                cardAnimatorSet = null;
                callback.onTraversalCompleted();
            }
        });
        Views.endOnDetach(cardAnimatorSet, this);
        cardAnimatorSet.start();
    }

    private void setScrimOpacity(float opacity) {
        int startColor = scrimColor;
        // The unsigned shift keeps alphas above 0x7F positive. Example: alpha 0x80 (128) at
        // opacity 0.5 becomes 64 (0x40), with the RGB bits kept unchanged.
        int startAlpha = (startColor & 0xFF000000) >>> 24;
        int endAlpha = (int) (startAlpha * opacity);
        int endColor = (startColor & 0x00FFFFFF) | (endAlpha << 24);

        setBackgroundColor(endColor);
        invalidate();
    }
}
