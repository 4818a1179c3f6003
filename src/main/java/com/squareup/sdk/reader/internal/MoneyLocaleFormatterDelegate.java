package com.squareup.sdk.reader.internal;

import androidx.annotation.NonNull;

import com.squareup.money.MoneyLocaleFormatter;
import com.squareup.sdk.reader.ReaderSdkConversionUtils;
import com.squareup.sdk.reader.checkout.Money;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Formats the public Money with the tree's {@link MoneyLocaleFormatter}: the currency's fraction
 * digits with the locale's separators.
 */
public class MoneyLocaleFormatterDelegate implements MoneyFormatHelper {
  private final MoneyLocaleFormatter moneyLocaleFormatter = new MoneyLocaleFormatter();

  @Inject MoneyLocaleFormatterDelegate() {
  }

  @NonNull @Override public String format(@NonNull Money money, @NonNull Locale locale) {
    return moneyLocaleFormatter.format(ReaderSdkConversionUtils.from(money), locale,
        MoneyLocaleFormatter.Mode.DEFAULT);
  }
}
