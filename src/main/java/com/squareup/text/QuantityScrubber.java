package com.squareup.text;

/**
 * Keeps a whole quantity between a minimum and a maximum as it is typed: only digits stay, a
 * number below the minimum becomes the minimum and one above the maximum becomes the maximum. An
 * empty field stays empty.
 */
public class QuantityScrubber implements Scrubber {
  private final long minValue;
  private long maxValue = Long.MAX_VALUE;

  public QuantityScrubber(long minValue) {
    this.minValue = minValue;
  }

  public long getMaxValue() {
    return maxValue;
  }

  public void setMaxValue(long maxValue) {
    this.maxValue = maxValue;
  }

  @Override public String scrub(String proposed) {
    StringBuilder digits = new StringBuilder();
    for (int i = 0; i < proposed.length(); i++) {
      char c = proposed.charAt(i);
      if (c >= '0' && c <= '9') digits.append(c);
    }
    if (digits.length() == 0) return "";
    long value;
    try {
      value = Long.parseLong(digits.toString());
    } catch (NumberFormatException tooLong) {
      value = maxValue;
    }
    return String.valueOf(Math.max(minValue, Math.min(maxValue, value)));
  }
}
