package com.squareup.currency_db;

import com.squareup.protos.common.CurrencyCode;
import java.util.Currency;
import java.util.Locale;

/** Facts of each currency: digits, symbols, cash rounding. */
public final class Currencies {
  private Currencies() {
  }

  /** Digits after the decimal point: 2 for USD, 0 for JPY, 3 for BHD. */
  public static int getFractionDigits(CurrencyCode currencyCode) {
    int digits = javaCurrency(currencyCode).getDefaultFractionDigits();
    return Math.max(digits, 0);
  }

  /** The symbol of the currency in its home use ("$", "€", "¥"). */
  public static String getCurrencySymbol(CurrencyCode currencyCode) {
    return homeSymbol(javaCurrency(currencyCode));
  }

  private static String homeSymbol(Currency currency) {
    String best = currency.getSymbol(Locale.US);
    for (Locale locale : Locale.getAvailableLocales()) {
      if (locale.getCountry().length() != 2) {
        continue;
      }
      Currency local;
      try {
        local = Currency.getInstance(locale);
      } catch (IllegalArgumentException e) {
        continue;
      }
      if (currency.equals(local)) {
        String symbol = currency.getSymbol(locale);
        if (symbol.length() < best.length()) {
          best = symbol;
        }
      }
    }
    return best;
  }

  /** The symbol of the currency's subunit (¢ of the dollar, p of the pound); empty when it has none. */
  public static String getCurrencySubunitSymbol(CurrencyCode currencyCode) {
    switch (currencyCode) {
      case USD:
      case CAD:
        return "¢";
      case GBP:
        return "p";
      case AUD:
      case NZD:
      case EUR:
        return "c";
      default:
        return "";
    }
  }

  /**
   * The step, in subunits, that cash amounts round to where the smallest coins are gone (5 cents in
   * Canada); 1 where there is no such rounding.
   */
  public static int getSwedishRoundingInterval(CurrencyCode currencyCode) {
    switch (currencyCode) {
      case CAD:
      case AUD:
      case CHF:
        return 5;
      case NZD:
        return 10;
      case DKK:
        return 50;
      case SEK:
      case NOK:
        return 100;
      default:
        return 1;
    }
  }

  private static Currency javaCurrency(CurrencyCode currencyCode) {
    return Currency.getInstance(currencyCode.name());
  }
}
