/*
 * Shows tutorial content in a PopupWindow that floats beside an anchor view and follows it. The
 * constructor wraps this view in a fixed-width, non-focusable popup and creates a
 * TutorialTooltipController for it. show records the position, binds the arrows and attaches to
 * the anchor. The popup is first shown at the origin, then, once both the anchor and this view
 * have been measured, it is aligned and scroll and global-layout listeners are registered that
 * realign it on every change. hide removes those listeners, unbinds the arrows and dismisses the
 * popup, and the anchor leaving its window also triggers hide.
 */
package com.squareup.tutorialv2.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.squareup.debounce.Debouncers;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marketfont.MarketButton;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;
import com.squareup.tutorialv2.TutorialState;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.widgets.TriangleView;

public class TutorialTooltipView extends FrameLayout implements TutorialView {

  @NonNull private final TutorialTooltipController controller;
  @NonNull private final PopupWindow popupWindow;

  /**
   * Set by show; until then it is null and repositioning is skipped, because the anchor is also
   * null.
   */
  private TutorialState.TooltipPosition desiredPosition;
  private ViewGroup contentRoot;
  private TriangleView arrowTop;
  private TriangleView arrowBottom;
  private SquareGlyphView exitGlyph;
  private MarketTextView content;
  private MarketTextView steps;
  private MarketButton primaryButton;
  private MarketButton secondaryButton;
  private View anchor;

  // When the anchor's layout changes, reposition the popup.
  private final ViewTreeObserver.OnGlobalLayoutListener anchorLayoutListener =
      this::repositionTooltip;

  // When the window is scrolled, reposition the popup as well.
  private final ViewTreeObserver.OnScrollChangedListener anchorScrollListener =
      this::repositionTooltip;

  /**
   * Detaching the anchor from its window tears down the popup and every listener through hide, so
   * they are not left registered.
   */
  private final View.OnAttachStateChangeListener attachListener =
      new View.OnAttachStateChangeListener() {
        @Override public void onViewDetachedFromWindow(View v) {
          hide();
        }

        @Override public void onViewAttachedToWindow(View v) {
          // Ignore.
        }
      };

  public TutorialTooltipView(@NonNull Context context, @NonNull AttributeSet attrs) {
    super(context, attrs);

    // The width is a fixed pixel dimension rather than MATCH_PARENT, so the controller picks a
    // horizontal alignment instead of only shifting the arrows.
    popupWindow =
        new PopupWindow(this, getResources().getDimensionPixelSize(R.dimen.tutorial2_tooltip_width),
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // A non-focusable popup does not take key focus away from the screen underneath.
    popupWindow.setFocusable(false);
    if (!isLandscape()) {
      // Outside landscape, let the popup extend past the screen edges.
      popupWindow.setClippingEnabled(false);
    }
    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    final Resources resources = getResources();

    controller = new TutorialTooltipController(popupWindow, resources);
    // The popup may overflow the visible frame vertically by one marin_gap_medium in each
    // direction before the opposite gravity is tried.
    controller.setVerticalOverflow(resources.getDimensionPixelSize(R.dimen.marin_gap_medium));
  }

  public static TutorialView create(Context context) {
    // Inflated with no parent; the layout's root is expected to be this class, otherwise the cast
    // fails.
    return (TutorialTooltipView) inflate(context, R.layout.tutorial2_tooltip_view, null);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();

    // Tapping the content scrolls the anchor back onto the screen rather than reporting onTapped
    // to the listener.
    contentRoot.setOnClickListener(Debouncers.debounceRunnable(() -> {
      TutorialScroller.scrollViewIntoScreen(TutorialTooltipView.this.anchor);
    }));
  }

  @Override public void setOnInteractionListener(OnInteractionListener listener) {
    exitGlyph.setOnClickListener(Debouncers.debounceRunnable(() -> {
      if (listener != null) {
        listener.onDismissed();
      }
    }));
  }

  @Override public void setContentText(CharSequence text) {
    content.setText(text);
  }

  @Override public void setContentText(@StringRes int text) {
    content.setText(text);
  }

  @Override public void setStepsText(CharSequence text) {
    steps.setText(text);
    Views.setVisibleOrGone(steps, !Strings.isBlank(text));
  }

  @Override public void show(View anchor, @Nullable TutorialState.TooltipPosition position) {
    // A tooltip cannot be placed without a position, unlike the banner, which accepts null.
    Preconditions.nonNull(position, "Position cannot be null for a tooltip");
    desiredPosition = position;
    // The arrows must be bound before bindToAnchor, because the deferred alignment sets their
    // visibility and translation.
    controller.bindArrowViews(arrowTop, arrowBottom);

    bindToAnchor(anchor);
  }

  @Override public void hide() {
    // Listeners are removed before the arrows are unbound, so no callback can position with null
    // arrow views.
    unbindAnchor();
    controller.unbindArrowViews();
    popupWindow.dismiss();
  }

  @Override
  public void setPrimaryButton(@StringRes int text, OnClickListener clickListener) {
    primaryButton.setText(text);
    primaryButton.setOnClickListener(Debouncers.debounce(clickListener));
    primaryButton.setVisibility(VISIBLE);
  }

  @Override public void hidePrimaryButton() {
    primaryButton.setVisibility(GONE);
  }

  @Override
  public void setSecondaryButton(@StringRes int text, OnClickListener clickListener) {
    secondaryButton.setText(text);
    secondaryButton.setOnClickListener(Debouncers.debounce(clickListener));
    secondaryButton.setVisibility(VISIBLE);
  }

  @Override public void hideSecondaryButton() {
    secondaryButton.setVisibility(GONE);
  }

  @Override public void setViewBackgroundColor(@ColorRes int colorRes) {
    @ColorInt
    int color = ContextCompat.getColor(getContext(), colorRes);
    contentRoot.setBackgroundColor(color);
    // Both arrows take the background color so they blend with the content box they point from.
    arrowBottom.setTriangleColor(color);
    arrowTop.setTriangleColor(color);
    primaryButton.setTextColor(color);
    secondaryButton.setTextColor(color);
  }

  @Override public void setCloseButtonColor(@ColorRes int colorRes) {
    @ColorInt
    int color = ContextCompat.getColor(getContext(), colorRes);
    exitGlyph.setGlyphColor(color);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A size change alters the popup's measured height, so the vertical placement is recomputed;
    // before show the null anchor makes this a no-op.
    repositionTooltip();
  }

  private void bindToAnchor(@NonNull View anchor) {
    // Showing again on a new anchor first removes the listeners from the old one, so only one
    // anchor is ever tracked.
    if (this.anchor != null) unbindAnchor();

    this.anchor = anchor;
    this.anchor.addOnAttachStateChangeListener(attachListener);
    // Shown at the origin first so the content gets laid out and measured; the real position comes
    // from the deferred alignment.
    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);

    whenViewsAreMeasured(() -> {
      // Guards against stale callbacks: after show(A) and then show(B) before A is measured, A's
      // callback sees anchor B and returns without doing anything.
      if (this.anchor != anchor) return;
      repositionTooltip();
      final ViewTreeObserver observer = this.anchor.getViewTreeObserver();
      observer.addOnScrollChangedListener(anchorScrollListener);
      observer.addOnGlobalLayoutListener(anchorLayoutListener);
    });
  }

  private void unbindAnchor() {
    if (this.anchor != null) {
      final ViewTreeObserver observer = this.anchor.getViewTreeObserver();
      observer.removeOnGlobalLayoutListener(anchorLayoutListener);
      observer.removeOnScrollChangedListener(anchorScrollListener);
      this.anchor.removeOnAttachStateChangeListener(attachListener);
      this.anchor = null;
    }
  }

  private void whenViewsAreMeasured(Runnable action) {
    // Waits for the anchor's measure and then this view's, so the controller reads real sizes for
    // both.
    Views.waitForMeasure(anchor, (view, width, height) -> {
      Views.waitForMeasure(TutorialTooltipView.this, (view2, width2, height2) -> {
        action.run();
      });
    });
  }

  private void repositionTooltip() {
    // The controller ignores the call when the anchor is null or detached.
    controller.alignToAnchor(anchor, desiredPosition);
  }

  private void bindViews() {
    contentRoot = Views.findById(this, R.id.tutorial_tooltip_content_root);
    arrowTop = Views.findById(this, R.id.tutorial_arrow_top);
    arrowBottom = Views.findById(this, R.id.tutorial_arrow_bottom);
    exitGlyph = Views.findById(this, R.id.tutorial2_cancel);
    content = Views.findById(this, R.id.tutorial2_content);
    steps = Views.findById(this, R.id.tutorial2_progress_text);
    primaryButton = Views.findById(this, R.id.tutorial2_primary_button);
    secondaryButton = Views.findById(this, R.id.tutorial2_secondary_button);
  }

  private boolean isLandscape() {
    return getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
  }

  private int getScreenOrientation() {
    return Views.getActivity(this).getResources().getConfiguration().orientation;
  }
}
