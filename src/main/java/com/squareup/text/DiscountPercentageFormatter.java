package com.squareup.text;

import java.util.Locale;
import javax.inject.Provider;

/** Formats discount rates, which may have up to three fraction digits (12.375%). */
public class DiscountPercentageFormatter extends PercentageFormatter {
  private static final int MAXIMUM_FRACTION_DIGITS = 3;

  public DiscountPercentageFormatter(Provider<Locale> localeProvider) {
    super(localeProvider, MAXIMUM_FRACTION_DIGITS);
  }
}
