/*
 * A vertical panel whose view animator shows one child at a time: an editable abbreviation, an
 * image, or a progress child, with a name text alongside. Editing state is simply the
 * abbreviation's enabled flag. enableAbbreviationEditing switches to the abbreviation, enables it
 * and focuses it. Losing focus disables it again. While it is disabled, the panel intercepts every
 * touch so no child receives any. A pressed-state selector drawable is painted over the children
 * when the panel is clickable, with its state and bounds kept in step with the view.
 */
package com.squareup.register.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.debounce.DebouncedOnEditorActionListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphDrawable;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.AutoFitTextWatcher;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.util.Colors;
import com.squareup.util.Preconditions;
import com.squareup.util.Views;
import com.squareup.widgets.SquareViewAnimator;

public class EditCatalogObjectLabel extends LinearLayout {
  /**
   * Not the view background, so the framework never updates it; drawableStateChanged and
   * onSizeChanged keep its state and bounds current by hand.
   */
  private final StateListDrawable selector;
  private final SquareViewAnimator animator;
  private final EditText abbreviation;

  /**
   * Used as the fallback when setLabelColor cannot parse its input, and as the image background in
   * the error state.
   */
  private final int defaultColor;
  private final MarketTextView name;
  /**
   * Kept as a field so enableAbbreviationEditing can re-run the fit on the current text without
   * any text change.
   */
  private final AutoFitTextWatcher watcher;

  private final ImageView image;
  /**
   * Built once and reused by every showItemBitmapError call.
   */
  private final Drawable errorDrawable;

  public EditCatalogObjectLabel(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.edit_catalog_object_label, this);
    setBackgroundResource(R.drawable.panel_background);
    setOrientation(LinearLayout.VERTICAL);

    Resources res = getResources();
    defaultColor = res.getColor(R.color.edit_item_gray);
    // The cast needs the resource to be a state-list drawable, or construction fails with a
    // ClassCastException.
    selector = (StateListDrawable) res.getDrawable(R.drawable.marin_selector_dim_translucent_pressed);

    animator = (SquareViewAnimator) Views.findById(this, R.id.edit_catalog_object_label_animator);

    abbreviation = (EditText) Views.findById(this, R.id.edit_catalog_object_label_abbreviation);
    abbreviation.setShadowLayer(
        res.getDimensionPixelSize(R.dimen.glyph_shadow_radius),
        res.getDimensionPixelSize(R.dimen.glyph_shadow_dx),
        res.getDimensionPixelSize(R.dimen.glyph_shadow_dy),
        res.getColor(R.color.marin_text_shadow));
    watcher = new AutoFitTextWatcher(abbreviation);
    // The IME watcher acts only when the text becomes empty, while the auto-fit watcher resizes on
    // every change.
    abbreviation.addTextChangedListener(new RestartImeTextWatcher(context, abbreviation));
    abbreviation.addTextChangedListener(watcher);
    // Stop editing once the abbreviation loses focus.
    abbreviation.setOnFocusChangeListener((view, hasFocus) -> {
      if (!hasFocus) {
        disableAbbreviationEditing();
      }
    });

    image = (ImageView) Views.findById(this, R.id.edit_catalog_object_label_image);

    errorDrawable = new SquareGlyphDrawable.Builder(res)
        .glyph(GlyphTypeface.Glyph.WARNING_SMALL)
        .colorId(R.color.marin_white)
        .build();

    name = (MarketTextView) Views.findById(this, R.id.edit_catalog_object_label_name);
  }

  @Override protected void drawableStateChanged() {
    super.drawableStateChanged();
    // Copies this view's pressed and other states into the selector, then redraws so the overlay
    // reflects them.
    selector.setState(getDrawableState());
    invalidate();
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The overlay covers only the padded content area; until the first size change its bounds stay
    // empty and nothing visible is drawn.
    selector.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(),
        h - getPaddingBottom());
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // Drawn after the children so it sits on top, and only while the panel is clickable.
    if (isClickable()) {
      selector.draw(canvas);
    }
  }

  // Children only receive touches while the abbreviation is being edited.
  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true sends the whole gesture to this panel's own touch handling, so clicks hit the
    // panel and not the disabled abbreviation or the image.
    if (!isEditingTitle()) return true;
    return super.onInterceptTouchEvent(ev);
  }

  /**
   * Switches to the abbreviation, clears any image bitmap, enables and focuses the field with the
   * cursor at the end, and re-runs auto-fit. Enabling also makes isEditingTitle true, so touches
   * pass through to the children.
   */
  public void enableAbbreviationEditing() {
    animator.setDisplayedChildById(abbreviation.getId());
    image.setImageBitmap(null);
    abbreviation.setEnabled(true);
    abbreviation.setSelection(abbreviation.getText().length());
    abbreviation.requestFocus();
    watcher.afterTextChanged(abbreviation.getText());
  }

  public void disableAbbreviationEditing() {
    // Does not change the displayed child; isEditingTitle turns false and touches are intercepted
    // again.
    abbreviation.setEnabled(false);
  }

  public void showSoftInput() {
    // Posted to the abbreviation's queue so the keyboard request runs after work already queued,
    // not inside the current call.
    abbreviation.post(() -> Views.showSoftKeyboard(abbreviation));
  }

  public Editable getAbbreviationText() {
    return abbreviation.getText();
  }

  public void setAbbreviationText(String text) {
    abbreviation.setText(text);
  }

  public void setName(String itemName) {
    name.setText(Preconditions.nonNull(itemName, "Object label's name"));
  }

  public void setLabelColor(String labelColor) {
    // The parsed value is a color int, not a resource; text that cannot be parsed gives
    // defaultColor.
    int itemColorResource = Colors.parseHex(labelColor, defaultColor);
    abbreviation.setBackgroundColor(itemColorResource);
  }

  public void setOnEditorActionListener(DebouncedOnEditorActionListener listener) {
    abbreviation.setOnEditorActionListener(listener);
  }

  public void addTextChangedListener(TextWatcher textWatcher) {
    abbreviation.addTextChangedListener(textWatcher);
  }

  public void setItemBitmap(Bitmap bitmap) {
    // Shows the bitmap cropped to fill, but does not switch the animator; call showImage to make
    // it visible.
    image.setImageBitmap(bitmap);
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
  }

  public void showItemBitmapError() {
    // Error state: default-colored background, a centered unscaled warning glyph, and the image
    // child brought to the front.
    image.setBackgroundColor(defaultColor);
    image.setImageDrawable(errorDrawable);
    image.setScaleType(ImageView.ScaleType.CENTER);
    animator.setDisplayedChildById(image.getId());
  }

  public void clearItemBitmap() {
    // Clears only the bitmap; a background color set by showItemBitmapError stays.
    image.setImageBitmap(null);
  }

  public void showImage() {
    animator.setDisplayedChildById(image.getId());
  }

  public void showAbbreviation() {
    animator.setDisplayedChildById(abbreviation.getId());
  }

  public void showProgress() {
    animator.setDisplayedChildById(R.id.edit_catalog_object_label_progress);
  }

  public boolean isEditingTitle() {
    return abbreviation.isEnabled();
  }

  /**
   * Restarts the input method on the watched view each time its text becomes empty.
   */
  private static class RestartImeTextWatcher extends EmptyTextWatcher {
    private final InputMethodManager imm;
    private final View view;

    RestartImeTextWatcher(Context context, View view) {
      // getSystemService may return null, in which case afterTextChanged does nothing.
      this.imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      this.view = view;
    }

    @Override public void afterTextChanged(Editable s) {
      // Reset the IME if the title becomes zero-length.
      if (imm != null && s.length() == 0) {
        imm.restartInput(view);
      }
    }
  }
}
