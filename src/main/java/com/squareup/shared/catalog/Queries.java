package com.squareup.shared.catalog;

import java.util.Locale;

/** Helpers for the catalog's queries. */
public final class Queries {
  private Queries() {
  }

  /**
   * The ordinal zero-padded to the ten digits of the largest int, so that text order matches
   * numeric order for ordinals of zero and above.
   */
  public static String fixedLengthOrdinal(int ordinal) {
    return String.format(Locale.US, "%010d", ordinal);
  }
}
