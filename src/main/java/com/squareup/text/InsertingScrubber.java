package com.squareup.text;

import java.lang.annotation.Retention;
import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * A scrubber that may insert characters (separators) of its own, so it needs the text before the
 * edit to tell a deletion from an addition.
 */
public interface InsertingScrubber {
  String scrub(String current, String proposed);

  /** The scrubber of phone numbers. */
  @Qualifier @Retention(RUNTIME) @interface PhoneNumber {
  }
}
