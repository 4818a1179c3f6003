package com.squareup.text;

import android.graphics.Paint;
import android.graphics.Rect;

/** Text measuring helpers. */
public final class Fonts {
  private Fonts() {
  }

  /**
   * Sets the paint's text size so that {@code text} fills {@code ratio} of the bounds' width or
   * height, whichever it reaches first.
   */
  public static void autoFitText(Paint paint, String text, Rect bounds, float ratio) {
    float maxWidth = bounds.width() * ratio;
    float maxHeight = bounds.height() * ratio;
    // Text width and height grow in step with the text size, so one measure at a known size gives
    // the size that fits.
    paint.setTextSize(100f);
    float width = paint.measureText(text);
    Paint.FontMetrics metrics = paint.getFontMetrics();
    float height = metrics.descent - metrics.ascent;
    float scale = Math.min(width > 0 ? maxWidth / width : Float.MAX_VALUE,
        height > 0 ? maxHeight / height : Float.MAX_VALUE);
    paint.setTextSize(100f * scale);
  }

  /** The baseline that centers the paint's text vertically between top and bottom. */
  public static float getYForCenteredText(Paint paint, float top, float bottom) {
    Paint.FontMetrics metrics = paint.getFontMetrics();
    return (top + bottom) / 2f - (metrics.ascent + metrics.descent) / 2f;
  }
}
