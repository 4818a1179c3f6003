package com.squareup.text;

import androidx.annotation.VisibleForTesting;

import com.squareup.money.WholeUnitAmountScrubber;
import com.squareup.phrase.Phrase;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Percentage formatter that scrubs inputs in the form of 0 to 10000 and converts them
 * so that 602 represents 6.02%.  Input value is always integers representing hundredths of a
 * percentage point.
 */
public class PercentageWholeUnitAmountScrubber extends WholeUnitAmountScrubber {
  private static final int MAX_VALUE = 10000;

  private final DecimalFormat numberFormat;
  private final Phrase percentPhrase;

  /**
   * Uses the given locale's decimal symbols; the percent symbol's position
   * comes from the given res.
   */
  @VisibleForTesting public PercentageWholeUnitAmountScrubber(
      Res res,
      ZeroState zeroState,
      Locale locale) {
    this(res, zeroState, new DecimalFormat("0.00", new DecimalFormatSymbols(locale)));
  }

  public PercentageWholeUnitAmountScrubber(Res res, ZeroState zeroState) {
    this(res, zeroState, new DecimalFormat("0.00"));
  }

  /**
   * Full constructor allows caller to provide a formatter for the numeric part.
   */
  private PercentageWholeUnitAmountScrubber(
      Res res,
      ZeroState zeroState,
      DecimalFormat numberFormat) {
    // The input is capped at 10000 hundredths, which is 100.00%.
    super(MAX_VALUE, zeroState);

    this.numberFormat = numberFormat;
    // This always shows two fraction digits: 600 formats as 6.00, not 6.
    this.numberFormat.setMinimumFractionDigits(2);

    percentPhrase = res.phrase(R.string.percent_character_pattern);
  }

  @Override protected String formatAmount(long amount) {
    // The input is in hundredths of a point: 602 / 100 = 6.02. The resource pattern places the
    // number under the key "value".
    return percentPhrase.put("value", numberFormat.format(amount / 100d))
        .format()
        .toString();
  }
}
