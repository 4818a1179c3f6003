package com.squareup.text;

import java.util.regex.Pattern;

/** Checks on postal codes. */
public final class PostalCodes {
  /** Five digits, optionally followed by a dash and the four-digit ZIP+4 extension. */
  private static final Pattern US_ZIP_CODE = Pattern.compile("\\d{5}(-\\d{4})?");

  /** Whether the code is a US ZIP code, e.g. "94103" or "94103-1234". */
  public static boolean isUsZipCode(String postalCode) {
    return postalCode != null && US_ZIP_CODE.matcher(postalCode).matches();
  }

  private PostalCodes() {
  }
}
