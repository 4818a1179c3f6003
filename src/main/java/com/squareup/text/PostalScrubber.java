package com.squareup.text;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Scrubs a postal code as it is typed into the country's form (US "94103" or "94103-1234",
 * Canada "K1A 0B1"), and tells whether the entry is a complete code.
 */
public final class PostalScrubber implements Scrubber {
  private static final Pattern CANADA_CODE = Pattern.compile("[A-Z]\\d[A-Z] \\d[A-Z]\\d");
  private static final int US_SHORT_LENGTH = 5;

  private final PatternScrubber patternScrubber;
  private final boolean us;

  private PostalScrubber(String pattern, boolean us) {
    this.patternScrubber = new PatternScrubber(pattern);
    this.us = us;
  }

  /** Five digits, with the four-digit ZIP+4 extension after a dash once it is typed. */
  public static PostalScrubber forUs() {
    return new PostalScrubber("#####-####", true);
  }

  /** Letter, digit, letter, a space, then digit, letter, digit; letters in upper case. */
  public static PostalScrubber forCanada() {
    return new PostalScrubber("A#A #A#", false);
  }

  @Override public String scrub(String proposed) {
    String scrubbed = patternScrubber.scrub(proposed);
    return us ? scrubbed : scrubbed.toUpperCase(Locale.US);
  }

  /** Whether the text is a whole postal code of this scrubber's country. */
  public boolean isValid(String postalCode) {
    return us ? PostalCodes.isUsZipCode(postalCode) : CANADA_CODE.matcher(postalCode).matches();
  }

  /** The part of the code a lookup takes: the five-digit ZIP for the US, the whole code else. */
  public String shorten(String postalCode) {
    if (us && postalCode.length() > US_SHORT_LENGTH) {
      return postalCode.substring(0, US_SHORT_LENGTH);
    }
    return postalCode;
  }
}
