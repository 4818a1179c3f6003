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
