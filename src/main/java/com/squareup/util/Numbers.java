package com.squareup.util;

/** Parsing of numbers kept as text (in protos and entry fields). */
public final class Numbers {
  private Numbers() {
  }

  /**
   * Parses a percent string such as "10.52" or "10.52%" (as {@link Percentage#toString()} writes
   * it) to a {@link Percentage}; null or text that is not a number gives {@code defaultValue}.
   */
  public static Percentage parsePercentage(String percent, Percentage defaultValue) {
    if (percent == null) return defaultValue;
    String text = percent.trim();
    if (text.endsWith("%")) text = text.substring(0, text.length() - 1).trim();
    try {
      return Percentage.fromString(text);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
