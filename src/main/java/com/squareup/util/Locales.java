package com.squareup.util;

import java.util.Locale;

/** Locales that {@link Locale} has no constant for, and how requests name a locale. */
public final class Locales {
  private Locales() {
  }

  public static final Locale AUSTRALIA = new Locale("en", "AU");
  public static final Locale US_SPANISH = new Locale("es", "US");

  /** The Accept-Language header value for {@code locale}: its language tag, such as "en-US". */
  public static String getAcceptLanguage(Locale locale) {
    return locale.toLanguageTag();
  }
}
