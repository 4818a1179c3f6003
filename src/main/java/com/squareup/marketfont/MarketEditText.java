/*
 * Draws the text field in the Market typeface of one weight. The weight is read from the weight
 * attribute at construction and can be changed later. The typeface is applied again after a text
 * appearance, which would otherwise replace it.
 */
package com.squareup.marketfont;

import android.content.Context;
import android.util.AttributeSet;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import com.squareup.sdk.reader.api.R;

/** A text field drawn in the Market font, of the weight its {@code weight} attribute names. */
public class MarketEditText extends AppCompatEditText {
  private MarketFont.Weight weight;

  public MarketEditText(Context context) {
    this(context, null);
  }

  public MarketEditText(Context context, @Nullable AttributeSet attrs) {
    // Falls back to the theme's edit text style, as a platform EditText does.
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public MarketEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setWeight(MarketUtils.getWeight(context, attrs, R.styleable.MarketTextView,
        R.styleable.MarketTextView_weight, defStyleAttr));
  }

  public void setWeight(MarketFont.Weight weight) {
    // Skips applying the typeface again when the weight has not changed.
    if (weight != this.weight) {
      this.weight = weight;
      MarketUtils.setTextViewTypeface(this, weight);
    }
  }

  public MarketFont.Weight getWeight() {
    return weight;
  }

  @Override public void setTextAppearance(Context context, int resid) {
    // The appearance applies its own typeface, so the Market weight is restored afterwards.
    super.setTextAppearance(context, resid);
    MarketUtils.setTextViewTypeface(this, weight);
  }

  @Override public void setText(CharSequence text, BufferType type) {
    // MarketUtils.ensureSpannableTextType picks the buffer type from the text before it is stored.
    super.setText(text, MarketUtils.ensureSpannableTextType(text, type));
  }
}
