package com.squareup.text;

/** Cleans up text as it is typed: returns what the field should hold for the proposed text. */
public interface Scrubber {
  String scrub(String proposed);
}
