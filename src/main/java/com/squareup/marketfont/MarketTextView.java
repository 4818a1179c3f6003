package com.squareup.marketfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.squareup.sdk.reader.api.R;

/**
 * A subclass of {@link TextView} that uses the custom Market font.
 *
 * The only difference between this and {@link TextView} is the source of the default Typeface.
 * Otherwise behavior is the same.
 */
public class MarketTextView extends AppCompatTextView {

  private MarketFont.Weight weight;

  public MarketTextView(Context context) {
    this(context, null);
  }

  public MarketTextView(Context context, @Nullable AttributeSet attrs) {
    // Passing textViewStyle keeps the theme's default TextView style applied, the same way the
    // platform TextView does.
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public MarketTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Resolve the weight attribute from the attribute set.
    MarketFont.Weight resolvedWeight = MarketUtils.getWeight(context, attrs, R.styleable.MarketTextView,
        R.styleable.MarketTextView_weight, defStyleAttr);
    // The weight field starts out null, so this first call always applies the typeface and the
    // spannable factory.
    setWeight(resolvedWeight);
  }

  public void setWeight(MarketFont.Weight weight) {
    // An unchanged weight skips rebuilding the typeface and the spannable factory.
    if (weight != this.weight) {
      this.weight = weight;
      MarketUtils.setTextViewTypeface(this, weight);
    }
  }

  @Override public void setTextAppearance(Context context, int resid) {
    super.setTextAppearance(context, resid);
    // The super call can replace the typeface, so the current weight is applied again. Bold and
    // italic from the new appearance are kept.
    MarketUtils.setTextViewTypeface(this, weight);
  }

  public MarketFont.Weight getWeight() {
    return weight;
  }

  /**
   * Makes sure that spanned text is set as spannable, so that the {@link MarketSpannableFactory}
   * is applied to it.
   */
  @Override public void setText(CharSequence text, BufferType type) {
    type = MarketUtils.ensureSpannableTextType(text, type);
    super.setText(text, type);
  }

  @Override protected void onDetachedFromWindow() {
    getViewTreeObserver().removeOnPreDrawListener(this);
    super.onDetachedFromWindow();
  }
}
