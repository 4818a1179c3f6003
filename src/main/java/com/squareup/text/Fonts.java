package com.squareup.text;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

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

  /**
   * The string {@code textId}, with the blank line between each two of its sections
   * ({@code "\n\n"}) made {@code spacingId} high instead of a full line.
   */
  public static CharSequence addSectionBreaks(Resources res, @StringRes int textId,
      @DimenRes int spacingId) {
    String[] sections = res.getString(textId).split("\n\n");
    int spacing = res.getDimensionPixelSize(spacingId);
    SpannableStringBuilder builder = new SpannableStringBuilder();
    for (int i = 0; i < sections.length; i++) {
      if (i > 0) {
        builder.append('\n');
        int start = builder.length();
        builder.append('\n');
        builder.setSpan(new AbsoluteSizeSpan(spacing), start, builder.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      builder.append(sections[i]);
    }
    return builder;
  }
}
