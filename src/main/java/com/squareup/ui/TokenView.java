/*
 * A token chip made of a text label and a hidden X glyph button laid out in a row. Tapping the
 * label highlights the token: the X appears, the chip turns dark gray and the text turns white.
 * Tapping the X forwards to the Listener. While the view is attached, a global focus listener
 * undoes the highlight when focus moves elsewhere, and making the view visible also clears it.
 */
package com.squareup.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;

public class TokenView extends LinearLayout {
  private static final int FADE_DURATION_MS = 100;
  private final MarketTextView label;
  private final SquareGlyphView xButton;

  private Listener listener;
  private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;

  /**
   * Taken after any XML textColor is applied, so unhighlight returns the label to the styled
   * colors or to the label's defaults.
   */
  private ColorStateList colorStateListToRestore;

  public TokenView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TokenView, 0, 0);
    // Defaults to true when the attribute is absent and is applied to the label, so this controls
    // whether the label's own state is saved.
    boolean saveEnabled = a.getBoolean(R.styleable.TokenView_android_saveEnabled, true);
    ColorStateList textColor = a.getColorStateList(R.styleable.TokenView_android_textColor);

    a.recycle();

    // Animates the X appearing and disappearing over 100 ms; a zero start delay for
    // CHANGE_DISAPPEARING makes the remaining views shift at once rather than after a pause.
    LayoutTransition transition = new LayoutTransition();
    transition.setDuration(FADE_DURATION_MS);
    transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
    setLayoutTransition(transition);

    Resources res = getResources();

    int padding = res.getDimensionPixelOffset(R.dimen.marin_gap_mini);
    label = new MarketTextView(getContext());
    label.setPadding(padding, 0, padding, 0);
    label.setBackgroundResource(R.drawable.marin_selector_ultra_light_gray_when_pressed);
    if (textColor != null) {
      label.setTextColor(textColor);
    }
    label.setGravity(Gravity.CENTER);
    label.setWeight(MarketFont.Weight.MEDIUM);
    label.setSaveEnabled(saveEnabled);
    addView(label);
    // The cast holds because addView gives the child LinearLayout.LayoutParams when it has none.
    LinearLayout.LayoutParams llp = (LayoutParams) label.getLayoutParams();
    llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    llp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    label.setLayoutParams(llp);

    colorStateListToRestore = label.getTextColors();

    label.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        highlight();
      }
    });

    xButton = new SquareGlyphView(getContext(), GlyphTypeface.Glyph.X);
    xButton.setVisibility(GONE);
    xButton.setGlyphColor(res.getColor(R.color.marin_white));
    xButton.setBackgroundResource(R.drawable.marin_selector_dark_gray_when_pressed);
    addView(xButton);
    llp = (LayoutParams) xButton.getLayoutParams();
    llp.width = res.getDimensionPixelSize(R.dimen.marin_inline_element_height);
    llp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    xButton.setLayoutParams(llp);

    xButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        // A null check, because the X can be tapped before setListener is called.
        if (listener != null) {
          listener.onXClicked();
        }
      }
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Prevents a second registration when onAttachedToWindow runs again before
    // onDetachedFromWindow has cleared the field.
    if (focusChangeListener == null) {
      final TokenView view = this;
      focusChangeListener = (oldFocus, newFocus) -> {
        // Skips GONE tokens, so a hidden token does not reset its own colors on every focus
        // change.
        if (view != newFocus && view.getVisibility() != View.GONE) {
          view.unhighlight();
        }
      };
      getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }
  }

  @Override protected void onDetachedFromWindow() {
    getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
    // Clearing the field lets the next attach register a fresh listener with the new tree
    // observer.
    focusChangeListener = null;
    super.onDetachedFromWindow();
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  void highlight() {
    xButton.setVisibility(VISIBLE);
    // Drops the pressed-state selector so the dark gray background of this layout shows through
    // behind the white text.
    label.setBackgroundDrawable(null);
    setBackgroundResource(R.color.marin_dark_gray);
    label.setTextColor(getResources().getColor(R.color.marin_white));
  }

  void unhighlight() {
    xButton.setVisibility(GONE);
    label.setBackgroundResource(R.drawable.marin_selector_ultra_light_gray_when_pressed);
    setBackgroundDrawable(null);
    label.setTextColor(colorStateListToRestore);
  }

  /**
   * Clears any leftover highlight whenever the token is shown again, before the visibility change
   * takes effect.
   */
  @Override public void setVisibility(int visibility) {
    if (visibility == VISIBLE) {
      unhighlight();
    }
    super.setVisibility(visibility);
  }

  public void setText(CharSequence text) {
    label.setText(text);
  }

  public interface Listener {
    void onXClicked();
  }
}
