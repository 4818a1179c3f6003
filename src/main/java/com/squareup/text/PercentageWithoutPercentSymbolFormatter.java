/*
 * Formats a Percentage as a localized percent number with its trailing percent sign removed; for
 * example, a rate of 0.125 gives 12.5 in an English locale. Each call fetches the locale, and the
 * NumberFormat is rebuilt only when that locale changes.
 */
package com.squareup.text;

import androidx.annotation.Nullable;

import com.squareup.util.Percentage;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Formats percentages without the percentage symbol.
 */
public class PercentageWithoutPercentSymbolFormatter implements Formatter<Percentage> {
  private final Provider<Locale> localeProvider;

  private Locale locale;
  private NumberFormat numberFormat;

  @Inject
  public PercentageWithoutPercentSymbolFormatter(Provider<Locale> localeProvider) {
    this.localeProvider = localeProvider;
  }

  @Override public String format(@Nullable Percentage percentage) {
    if (percentage == null) {
      return "";
    }

    return doFormat(percentage, localeProvider.get());
  }

  private String doFormat(Percentage percentage, Locale locale) {
    if (!locale.equals(this.locale)) {
      this.locale = locale;
      this.numberFormat = setUpNumberFormat(locale);
    }

    // The percent format multiplies the BigDecimal rate by 100 and then rounds to at most two
    // fraction digits.
    return numberFormat.format(percentage.bigDecimalRate());
  }

  private static NumberFormat setUpNumberFormat(Locale locale) {
    NumberFormat forLocale = NumberFormat.getPercentInstance(locale);
    forLocale.setMinimumFractionDigits(0);
    forLocale.setMaximumFractionDigits(2);

    if (forLocale instanceof DecimalFormat) {
      DecimalFormat decimalFormat = (DecimalFormat) forLocale;

      // Replace any ascii space with a no-break space.
      decimalFormat.setPositivePrefix(
          decimalFormat.getPositivePrefix().replace(' ', '\u00a0'));
      decimalFormat.setNegativePrefix(
          decimalFormat.getNegativePrefix().replace(' ', '\u00a0'));

      // Remove percent signs from locales that use them as suffixes.
      decimalFormat.setPositiveSuffix("");
      // Only the suffixes are cleared. The prefixes keep their text, with spaces made unbreakable,
      // so a locale that puts the sign before the number still shows it.
      decimalFormat.setNegativeSuffix("");
    }

    return forLocale;
  }
}
