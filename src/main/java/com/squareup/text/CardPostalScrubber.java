package com.squareup.text;

/**
 * Scrubs the billing postal code of a card, which may be of any country: letters (in upper case),
 * digits, spaces and dashes are kept.
 */
public final class CardPostalScrubber implements Scrubber {
  @Override public String scrub(String proposed) {
    StringBuilder scrubbed = new StringBuilder(proposed.length());
    for (int i = 0; i < proposed.length(); i++) {
      char c = proposed.charAt(i);
      if (isPostalCharacter(c)) {
        scrubbed.append(Character.toUpperCase(c));
      }
    }
    return scrubbed.toString();
  }

  /** True when the code holds at least one letter or digit and nothing but postal characters. */
  public static boolean isValid(String postalCode) {
    if (postalCode == null) return false;
    boolean hasLetterOrDigit = false;
    for (int i = 0; i < postalCode.length(); i++) {
      char c = postalCode.charAt(i);
      if (!isPostalCharacter(c)) return false;
      if (Character.isLetterOrDigit(c)) hasLetterOrDigit = true;
    }
    return hasLetterOrDigit;
  }

  private static boolean isPostalCharacter(char c) {
    return Character.isLetterOrDigit(c) || c == ' ' || c == '-';
  }
}
