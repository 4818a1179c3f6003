package com.squareup.marketfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.squareup.fonts.FontUtilsKt;
import com.squareup.sdk.reader.api.R;

public final class MarketUtils {

  private static final int ATTR_NOT_FOUND = -1;
  /**
   * Reference to the android attribute for textAppearance.
   */
  private static final int[] ANDROID_ATTR_TEXT_APPEARANCE = new int[] {
      android.R.attr.textAppearance
  };
  /**
   * Reference to marketWeight.
   */
  private static final int[] MARKET_WEIGHT_ATTR = new int[] {
      R.attr.marketWeight
  };

  // Prevent instantiation
  private MarketUtils() {
  }

  /**
   * Resolve the font weight attribute thanks to the {@link AttributeSet} if present or fallback
   * to {@link MarketFont.Weight#DEFAULT}.
   *
   * @param context The context in which the TextView is instantiated.
   * @param attrs The attribute set defined in the XML file.
   * @param defStyle The default style to apply to this view. If 0, no style will be applied (beyond what is included in the theme).  This may either be an attribute resource, whose value will be retrieved from the current theme, or an explicit style resource.
   * @return the value of weight or marketWeight, whichever is different from -1, or the default weight if neither is set.
   * @throws IllegalStateException If marketWeight and weight are both defined.
   */
  public static MarketFont.Weight getWeight(Context context, AttributeSet attrs, int[] styleable,
      int weight, int defStyle) {
    // Both lookups also read defStyle, so a weight set only in the view's default style still
    // counts.
    int weightFromStyles = getWeightFromStyles(context, attrs, styleable, weight, defStyle);
    int weightFromTextAppearance = getMarketWeightFromTextAppearance(context, attrs, defStyle);

    // The weight must come from exactly one source: the view's own weight attribute or
    // marketWeight in its text appearance.
    if (weightFromStyles != ATTR_NOT_FOUND && weightFromTextAppearance != ATTR_NOT_FOUND) {
      throw new IllegalStateException(
          "marketWeight and weight cannot both be set for the same view.");
    }
    if (weightFromStyles == ATTR_NOT_FOUND && weightFromTextAppearance == ATTR_NOT_FOUND) {
      return MarketFont.Weight.DEFAULT;
    }

    int weightValue = weightFromStyles != ATTR_NOT_FOUND ? weightFromStyles
        : weightFromTextAppearance;
    // The XML integer is used as an index into the declaration order of Weight, so XML values must
    // follow the enum order. Reordering the enum changes their meaning, and a value outside the
    // range throws ArrayIndexOutOfBoundsException.
    return MarketFont.Weight.values()[weightValue];
  }

  public static void setTextViewTypeface(TextView textView, MarketFont.Weight weight) {

    // Do not try to use custom fonts in Designer
    if (textView.isInEditMode()) {
      return;
    }

    Context context = textView.getContext();

    // The factory carries this weight, so text set later as spannable is built with it.
    textView.setSpannableFactory(new MarketSpannableFactory(context, weight));

    // The old typeface is read before it is replaced, so its bold and italic carry over to the
    // Market font.
    Typeface oldTypeface = textView.getTypeface();
    Typeface newTypeface = MarketTypeface.getTypeface(context, weight, oldTypeface); // Keeps bold and italic from the old typeface
    textView.setTypeface(newTypeface);
    configureOptimalPaintFlags(textView.getPaint());
  }

  public static void configureOptimalPaintFlags(Paint paint) {
    FontUtilsKt.configureOptimalTextFlags(paint);
  }

  public static TextView.BufferType ensureSpannableTextType(CharSequence text,
      TextView.BufferType type) {
    // Only NORMAL is promoted, and only for SpannedString. For example, a SpannedString with
    // NORMAL becomes SPANNABLE, while a plain String or an EDITABLE type passes through unchanged.
    if (type == TextView.BufferType.NORMAL && text instanceof SpannedString) {
      type = TextView.BufferType.SPANNABLE;
    }
    return type;
  }

  /**
   * The weight is an attribute defined in the xml that accepts integers.
   *
   * @return The weight defined in the xml or -1 if the weight isn't found in the attribute set.
   */
  private static int getWeightFromStyles(Context context, AttributeSet attrs, int[] styleable,
      int weight, int defStyle) {
    int defaultValue = ATTR_NOT_FOUND;
    // A defStyleRes of 0 means only the attribute set, the defStyle attribute and the theme are
    // consulted.
    TypedArray weightTypedArray = context.obtainStyledAttributes(attrs, styleable, defStyle, 0);
    try {
      int anInt = weightTypedArray.getInteger(weight, defaultValue);
      return anInt;
    } finally {
      // Recycling in finally returns the array to the pool even if reading the integer throws.
      weightTypedArray.recycle();
    }
  }

  /**
   * The marketWeight is styleable attribute defined in a TextAppearance style.
   *
   * @param context The context in which the TextView is instantiated.
   * @param attrs The attribute set passed by the view. It contains under the textAppearance field the TextAppearance
   * style's ID.
   * @param defStyle The default style to apply to this view. If 0, no style will be applied (beyond what is included in
   * the theme). This may either be an attribute resource, whose value will be retrieved from the current theme, or an
   * explicit style resource.
   * @return The font weight defined in the textAppearance style or -1 is textAppearance isn't found or the style
   * doesn't have a marketWeight property.
   */
  private static int getMarketWeightFromTextAppearance(Context context, AttributeSet attrs,
      int defStyle) {

    int defaultValue = ATTR_NOT_FOUND;
    int weight = defaultValue;

    // Retrieve the resource ID of the TextAppearance style.
    TypedArray textAppearance = context.obtainStyledAttributes(attrs, ANDROID_ATTR_TEXT_APPEARANCE,
        defStyle, 0);
    if (textAppearance != null) {
      int textAppearanceResId;
      try {
        // This is -1 when neither the view nor its default style sets textAppearance.
        textAppearanceResId = textAppearance.getResourceId(0, defaultValue);
      } finally {
        textAppearance.recycle();
      }

      // Retrieve the styleable attribute in the text appearance style
      TypedArray marketFontStyleable = context.obtainStyledAttributes(textAppearanceResId,
          MARKET_WEIGHT_ATTR);
      if (marketFontStyleable != null) {
        try {
          // Index 0 is marketWeight, the only entry in MARKET_WEIGHT_ATTR.
          int anInt = marketFontStyleable.getInteger(0, defaultValue);
          weight = anInt;
        } finally {
          marketFontStyleable.recycle();
        }
      }
    }

    return weight;
  }
}
