package com.squareup.text;

import java.util.regex.Pattern;

/** Tells whether text is an email address, or the start of one. */
public final class Emails {
  /** A local part, an at sign and a domain with at least one dot, without spaces. */
  private static final Pattern VALID = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");
  /** Text that more typing could turn into an address: no spaces and at most one at sign. */
  private static final Pattern PARTIAL = Pattern.compile("[^@\\s]*(@[^@\\s]*)?");

  private Emails() {
  }

  public static boolean isValid(CharSequence email) {
    return email != null && VALID.matcher(email.toString().trim()).matches();
  }

  public static boolean isValidOrPartial(CharSequence email) {
    return email != null && PARTIAL.matcher(email.toString().trim()).matches();
  }
}
