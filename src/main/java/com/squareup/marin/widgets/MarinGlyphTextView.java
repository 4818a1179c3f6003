package com.squareup.marin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import androidx.annotation.Nullable;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphDrawable;
import com.squareup.marketfont.MarketTextView;

/** A Market text view with a glyph beside its text. */
public class MarinGlyphTextView extends MarketTextView {
  public MarinGlyphTextView(Context context) {
    super(context);
  }

  public MarinGlyphTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Shows {@code glyph} in the text color, at {@code position} as the compound drawables count it:
   * 0 start, 1 top, 2 end, 3 bottom.
   */
  public void setGlyph(GlyphTypeface.Glyph glyph, int position) {
    Drawable[] drawables = getCompoundDrawablesRelative();
    int size = Math.round(getTextSize());
    drawables[position] = new SquareGlyphDrawable(glyph, getCurrentTextColor(), size);
    drawables[position].setBounds(0, 0, size, size);
    setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
  }

  /** Takes every glyph off the text. */
  public void removeAllGlyphs() {
    setCompoundDrawablesRelative(null, null, null, null);
  }

  /** Shows or takes off the chevron (a right caret at the end of the text). */
  public void setChevronVisibility(ChevronVisibility visibility) {
    if (visibility == ChevronVisibility.VISIBLE) {
      setGlyph(GlyphTypeface.Glyph.RIGHT_CARET, 2);
    } else {
      Drawable[] drawables = getCompoundDrawablesRelative();
      setCompoundDrawablesRelative(drawables[0], drawables[1], null, drawables[3]);
    }
  }
}
