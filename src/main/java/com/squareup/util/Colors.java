package com.squareup.util;

import android.graphics.Color;

/** Color helpers. */
public final class Colors {
  private Colors() {
  }

  /**
   * The opaque color of a hex string such as "9da2a6" (a leading '#' is allowed), or
   * {@code defaultColor} when the string is empty or not a color.
   */
  /** The color of a hex string, with or without a leading '#'; throws on anything else. */
  public static int parseHex(String hex) {
    return Color.parseColor(hex.charAt(0) == '#' ? hex : "#" + hex);
  }

  /** The six hex digits (RRGGBB, no '#') of an opaque color; alpha is dropped. */
  public static String toHex(int color) {
    return String.format("%06x", color & 0xFFFFFF);
  }

  public static int parseHex(String hex, int defaultColor) {
    if (hex == null || hex.isEmpty()) {
      return defaultColor;
    }
    try {
      return Color.parseColor(hex.charAt(0) == '#' ? hex : "#" + hex);
    } catch (IllegalArgumentException e) {
      return defaultColor;
    }
  }
}
