/*
 * A tile view that shows a name, a color swatch and an optional glyph, and paints a pressed-state
 * selector over its children while it is clickable. Child views are looked up once inflation
 * finishes, so every setter and getter needs onFinishInflate to have run first. The selector
 * follows the view's drawable state, is sized to the padded area, and is drawn after the children.
 */
package com.squareup.orderentry;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Colors;
import com.squareup.util.Views;

/**
 * Shows a single tile with a name and a color.
 *
 * Content can be displayed as text, or as a glyph.
 */
public class TextTile extends LinearLayout implements HasEnabledLook {
  private final Drawable selector;
  private final int defaultColor;

  private TextView nameView;
  private View colorView;
  private SquareGlyphView glyphView;

  public TextTile(Context context, AttributeSet attrs) {
    super(context, attrs);
    Resources resources = context.getResources();
    // Loaded once per tile; drawableStateChanged keeps its state in step with the view, and
    // onSizeChanged keeps its bounds in step.
    selector = resources.getDrawable(R.drawable.marin_selector_dim_translucent_pressed);
    defaultColor = resources.getColor(R.color.edit_item_gray);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    nameView = Views.findById(this, R.id.text_tile_name);
    colorView = Views.findById(this, R.id.text_tile_color);
    glyphView = Views.findById(this, R.id.text_tile_icon);
  }

  public void setContent(String name, String color) {
    setName(name);
    setColor(color);
  }

  public void setGlyph(GlyphTypeface.Glyph glyph) {
    glyphView.setVisibility(VISIBLE);
    glyphView.setGlyph(glyph);
  }

  public void setStackedBackground() {
    setBackgroundResource(R.drawable.stacked_panel_background);
  }

  public void setName(String name) {
    nameView.setText(name);
  }

  public void setColor(String rgb) {
    // defaultColor, the gray read in the constructor, is passed to Colors.parseHex as the fallback
    // value.
    int color = Colors.parseHex(rgb, defaultColor);
    colorView.setBackgroundColor(color);
  }

  @VisibleForTesting public CharSequence getName() {
    return nameView.getText();
  }

  @Override protected void drawableStateChanged() {
    super.drawableStateChanged();
    // The selector is painted in dispatchDraw, so without invalidate a press-state change would
    // not show until some other redraw.
    selector.setState(getDrawableState());
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The bounds are inset by the padding so the overlay covers only the content area; for
    // example, a 100x50 tile with 4px padding on every side gets bounds from 4,4 to 96,46.
    selector.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // The selector is drawn after super so that it lies on top of the children; a tile that is not
    // clickable shows no press feedback.
    if (isClickable()) {
      selector.draw(canvas);
    }
  }

  @Override
  public void setLooksEnabled(boolean looks) {
    // Only the name view's enabled state changes, and the tile's own enabled state is left as it
    // is.
    nameView.setEnabled(looks);
  }

  @Override
  public boolean looksEnabled() {
    return nameView.isEnabled();
  }
}
