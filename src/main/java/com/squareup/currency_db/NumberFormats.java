package com.squareup.currency_db;

import com.squareup.protos.common.CurrencyCode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/** Number formats of a locale; a new instance each call, since formats are not thread safe. */
public final class NumberFormats {
  private NumberFormats() {
  }

  public static DecimalFormat getInstance(Locale locale) {
    return (DecimalFormat) NumberFormat.getNumberInstance(locale);
  }

  /** The locale's currency format, for {@code currencyCode} and with its digits. */
  public static DecimalFormat getCurrencyFormat(Locale locale, CurrencyCode currencyCode) {
    DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
    format.setCurrency(Currency.getInstance(currencyCode.name()));
    int digits = Currencies.getFractionDigits(currencyCode);
    format.setMinimumFractionDigits(digits);
    format.setMaximumFractionDigits(digits);
    return format;
  }
}
