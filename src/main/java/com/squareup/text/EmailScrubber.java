package com.squareup.text;

import android.text.TextWatcher;

/** Keeps whitespace and a second "@" out of an email address as it is typed. */
public class EmailScrubber implements Scrubber {
  /** A watcher that scrubs what is typed into {@code view}. */
  public static TextWatcher watcher(HasSelectableText view) {
    return new ScrubbingTextWatcher(new EmailScrubber(), view);
  }

  @Override public String scrub(String proposed) {
    StringBuilder scrubbed = new StringBuilder(proposed.length());
    boolean seenAt = false;
    for (int i = 0; i < proposed.length(); i++) {
      char c = proposed.charAt(i);
      if (Character.isWhitespace(c)) continue;
      if (c == '@') {
        if (seenAt) continue;
        seenAt = true;
      }
      scrubbed.append(c);
    }
    return scrubbed.toString();
  }
}
