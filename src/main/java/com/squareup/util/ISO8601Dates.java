package com.squareup.util;

import com.squareup.protos.client.ISO8601Date;
import java.util.Date;

/**
 * The ISO 8601 date stamps that loyalty and cash drawer events carry, under the name their callers
 * import; built as {@link com.squareup.checkout.util.ISO8601Dates} builds the itemization events'.
 */
public final class ISO8601Dates {
  private ISO8601Dates() {
  }

  /** The current time as an ISO 8601 date. */
  public static ISO8601Date now() {
    return com.squareup.checkout.util.ISO8601Dates.now();
  }

  /** {@code date} as an ISO 8601 date in the default time zone, or null when it is null. */
  public static ISO8601Date tryBuildISO8601Date(Date date) {
    return com.squareup.checkout.util.ISO8601Dates.tryBuildISO8601Date(date);
  }
}
