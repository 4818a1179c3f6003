/*
 * Formats a Percentage as localized percent text; for example, a rate of 0.125 becomes 12.5% in an
 * English locale. Each call to format fetches the current locale from the provider. doFormat
 * rebuilds the cached NumberFormat only when that locale differs from the last one it saw. The
 * fraction-digit bounds are fixed at construction.
 */
package com.squareup.text;

import androidx.annotation.Nullable;

import com.squareup.util.Percentage;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.inject.Provider;

public class PercentageFormatter implements Formatter<Percentage> {
  private static final int DEFAULT_MINIMUM_FRACTION_DIGITS = 0;
  private static final int DEFAULT_MAXIMUM_FRACTION_DIGITS = 2;

  private final Provider<Locale> localeProvider;

  private Locale locale;
  private NumberFormat numberFormat;
  private Integer minimumFractionDigits;
  private Integer maximumFractionDigits;

  public PercentageFormatter(Provider<Locale> localeProvider) {
    this(localeProvider, DEFAULT_MINIMUM_FRACTION_DIGITS, DEFAULT_MAXIMUM_FRACTION_DIGITS);
  }

  /**
   * Keeps the default minimum of zero, so passing a maximum of 0 rounds to whole percents; for
   * example, a rate of 0.126 gives 13%.
   */
  public PercentageFormatter(Provider<Locale> localeProvider, Integer maximumFractionDigits) {
    this(localeProvider, DEFAULT_MINIMUM_FRACTION_DIGITS, maximumFractionDigits);
  }

  public PercentageFormatter(
      Provider<Locale> localeProvider,
      Integer minimumFractionDigits,
      Integer maximumFractionDigits) {
    this.localeProvider = localeProvider;
    this.minimumFractionDigits = minimumFractionDigits;
    this.maximumFractionDigits = maximumFractionDigits;
  }

  @Override public String format(@Nullable Percentage percentage) {
    if (percentage == null) {
      return "";
    }

    // Asking the provider on every call lets a long-lived instance follow locale changes.
    return doFormat(percentage, localeProvider.get());
  }

  private String doFormat(Percentage percentage, Locale locale) {
    // On the first call the cached locale is null, so the format is always built before it is
    // used.
    if (!locale.equals(this.locale)) {
      this.locale = locale;
      this.numberFormat = setUpNumberFormat(locale, minimumFractionDigits, maximumFractionDigits);
    }

    return numberFormat.format(percentage.doubleRate());
  }

  private static NumberFormat setUpNumberFormat(
      Locale locale,
      Integer minimumFractionDigits,
      Integer maximumFractionDigits) {
    NumberFormat forLocale = NumberFormat.getPercentInstance(locale);
    // The maximum is set before the minimum because raising the minimum above the current maximum
    // also raises the maximum. With bounds of 1 and 1, every value shows exactly one digit, as in
    // 5.0%.
    forLocale.setMaximumFractionDigits(maximumFractionDigits);
    forLocale.setMinimumFractionDigits(minimumFractionDigits);

    if (forLocale instanceof DecimalFormat) {
      DecimalFormat decimalFormat = (DecimalFormat) forLocale;

      // Replace any ascii space with a no-break space.
      decimalFormat.setPositivePrefix(
          decimalFormat.getPositivePrefix().replace(' ', '\u00a0'));
      decimalFormat.setPositiveSuffix(
          decimalFormat.getPositiveSuffix().replace(' ', '\u00a0'));
      decimalFormat.setNegativePrefix(
          decimalFormat.getNegativePrefix().replace(' ', '\u00a0'));
      decimalFormat.setNegativeSuffix(
          decimalFormat.getNegativeSuffix().replace(' ', '\u00a0'));
    }

    return forLocale;
  }
}
