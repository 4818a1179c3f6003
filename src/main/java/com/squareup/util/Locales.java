package com.squareup.util;

import java.util.Locale;

/** Locales that {@link Locale} has no constant for. */
public final class Locales {
  private Locales() {
  }

  public static final Locale AUSTRALIA = new Locale("en", "AU");
  public static final Locale US_SPANISH = new Locale("es", "US");
}
