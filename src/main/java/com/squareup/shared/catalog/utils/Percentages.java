package com.squareup.shared.catalog.utils;

import java.util.regex.Pattern;

/** Checks percentages as the catalog stores them: decimal text such as "8.875". */
public final class Percentages {
  private static final Pattern PERCENTAGE = Pattern.compile("\\d+(\\.\\d+)?");

  private Percentages() {
  }

  /** True when {@code percentage} is digits with an optional decimal part. */
  public static boolean validatePercentage(String percentage) {
    return PERCENTAGE.matcher(percentage).matches();
  }
}
