package com.squareup.address;

import com.squareup.text.Scrubber;

import java.util.Locale;

/** Keeps a state abbreviation to at most two letters, in upper case. */
class StateScrubber implements Scrubber {
  private static final int LENGTH = 2;

  @Override public String scrub(String proposed) {
    StringBuilder scrubbed = new StringBuilder(LENGTH);
    for (int i = 0; i < proposed.length() && scrubbed.length() < LENGTH; i++) {
      char c = proposed.charAt(i);
      if (Character.isLetter(c)) scrubbed.append(c);
    }
    return scrubbed.toString().toUpperCase(Locale.US);
  }
}
