package com.squareup.glyph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import androidx.annotation.Nullable;

/** A view, usually a button, that shows one {@link GlyphTypeface.Glyph} in its middle. */
public class SquareGlyphView extends View {
  private final int glyphSize;
  @Nullable private GlyphTypeface.Glyph glyph;
  @Nullable private Drawable drawable;
  private int glyphColor = Color.DKGRAY;
  private int drawnColor = Color.DKGRAY;

  public SquareGlyphView(Context context) {
    this(context, (AttributeSet) null);
  }

  /** A view made in code that shows {@code glyph}. */
  public SquareGlyphView(Context context, GlyphTypeface.Glyph glyph) {
    this(context, (AttributeSet) null);
    setGlyph(glyph);
  }

  public SquareGlyphView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    glyphSize = Math.round(24 * getResources().getDisplayMetrics().density);
  }

  @Nullable public GlyphTypeface.Glyph getGlyph() {
    return glyph;
  }

  /** A glyph shown again is drawn anew when the glyph color changed since it was drawn. */
  public void setGlyph(@Nullable GlyphTypeface.Glyph glyph) {
    if (glyph == this.glyph && drawnColor == glyphColor && (glyph != null || drawable == null)) {
      return;
    }
    this.glyph = glyph;
    drawnColor = glyphColor;
    drawable = glyph == null ? null : new SquareGlyphDrawable(glyph, glyphColor, glyphSize);
    requestLayout();
    invalidate();
  }

  /** The color of the glyphs set from now on; setting the glyph again redraws it in it. */
  public void setGlyphColor(int color) {
    glyphColor = color;
  }

  /** Colors the glyph with a color resource, redrawing the glyph shown now. */
  public void setGlyphColorRes(int colorRes) {
    setGlyphColor(getResources().getColor(colorRes));
    if (glyph != null) setGlyph(glyph);
  }

  /** Shows {@code image}, drawn at the glyph size, in place of a glyph. */
  public void setImageDrawable(@Nullable Drawable image) {
    glyph = null;
    drawable = image;
    requestLayout();
    invalidate();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int size = glyphSize + Math.max(getPaddingLeft() + getPaddingRight(),
        getPaddingTop() + getPaddingBottom());
    setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
  }

  @Override protected void onDraw(android.graphics.Canvas canvas) {
    super.onDraw(canvas);
    if (drawable == null) return;
    int left = (getWidth() - glyphSize) / 2;
    int top = (getHeight() - glyphSize) / 2;
    drawable.setBounds(left, top, left + glyphSize, top + glyphSize);
    drawable.draw(canvas);
  }
}
