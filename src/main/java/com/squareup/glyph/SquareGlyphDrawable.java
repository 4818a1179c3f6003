/*
 * Paints a glyph into its bounds with one shared Paint. The constructor fixes the color, stroke
 * width and round caps, and draw picks stroke or fill for the glyph on each call. The intrinsic
 * size is the size given, but draw scales to whatever bounds are set, so callers set bounds
 * themselves, as the Builder does. The Builder reads the subtext dimension and a color, where a
 * state list's default color wins over colorId, and returns a drawable already bounded to that
 * square.
 */
package com.squareup.glyph;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.squareup.sdk.reader.api.R;

/**
 * Draws a {@link GlyphTypeface.Glyph} as plain strokes: a cross for X, an arrow for BACK_ARROW, and
 * a filled circle for every other glyph.
 */
public class SquareGlyphDrawable extends Drawable {
  private final GlyphTypeface.Glyph glyph;
  private final int size;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public SquareGlyphDrawable(GlyphTypeface.Glyph glyph, int color, int size) {
    this.glyph = glyph;
    this.size = size;
    paint.setColor(color);
    // The stroke width is one twelfth of the size, at least one pixel: size 48 gives 4, and size 6
    // gives 0.5, raised to 1.
    paint.setStrokeWidth(Math.max(1f, size / 12f));
    paint.setStrokeCap(Paint.Cap.ROUND);
  }

  public GlyphTypeface.Glyph getGlyph() {
    return glyph;
  }

  @Override public void draw(Canvas canvas) {
    Rect b = getBounds();
    // Each side is inset by a fifth of the shorter side. With bounds 0..50 the inset is 10, so
    // lines run from 10 to 40.
    float inset = Math.min(b.width(), b.height()) / 5f;
    float l = b.left + inset, t = b.top + inset, r = b.right - inset, bottom = b.bottom - inset;
    float cy = b.exactCenterY();
    switch (glyph) {
      case X:
        // The style is set in each case because the paint is shared and the default case switches
        // it to FILL.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(l, t, r, bottom, paint);
        canvas.drawLine(l, bottom, r, t, paint);
        break;
      case BACK_ARROW:
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(l, cy, r, cy, paint);
        canvas.drawLine(l, cy, b.exactCenterX(), t, paint);
        canvas.drawLine(l, cy, b.exactCenterX(), bottom, paint);
        break;
      default:
        paint.setStyle(Paint.Style.FILL);
        // The radius is half the shorter inset side, so with bounds 0..50 the circle has radius 15
        // around the center.
        canvas.drawCircle(b.exactCenterX(), cy, Math.min(r - l, bottom - t) / 2f, paint);
    }
  }

  @Override public int getIntrinsicWidth() {
    return size;
  }

  @Override public int getIntrinsicHeight() {
    return size;
  }

  @Override public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  /** Builds a glyph drawable in a color resource, at the size of subtext, with its bounds set. */
  public static class Builder {
    private final Resources resources;
    private GlyphTypeface.Glyph glyph;
    private int colorId;
    private ColorStateList colorStateList;

    public Builder(Resources resources) {
      this.resources = resources;
    }

    public Builder glyph(GlyphTypeface.Glyph glyph) {
      this.glyph = glyph;
      return this;
    }

    public Builder colorId(int colorId) {
      this.colorId = colorId;
      return this;
    }

    /** Colors the glyph in the list's default color, in place of {@link #colorId}. */
    public Builder colorStateList(ColorStateList colorStateList) {
      this.colorStateList = colorStateList;
      return this;
    }

    public SquareGlyphDrawable build() {
      int size = resources.getDimensionPixelSize(R.dimen.marin_text_subtext);
      int color =
          colorStateList != null ? colorStateList.getDefaultColor() : resources.getColor(colorId);
      SquareGlyphDrawable drawable = new SquareGlyphDrawable(glyph, color, size);
      drawable.setBounds(0, 0, size, size);
      return drawable;
    }
  }
}
