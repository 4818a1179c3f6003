package com.squareup.checkout.util;

import com.squareup.protos.client.ISO8601Date;
import com.squareup.util.Times;
import java.util.Date;

/** Builds the ISO 8601 date stamps that itemization events carry. */
public final class ISO8601Dates {
  private ISO8601Dates() {
  }

  /** The current time as an ISO 8601 date. */
  public static ISO8601Date now() {
    return tryBuildISO8601Date(new Date());
  }

  /** {@code date} as an ISO 8601 date in the default time zone, or null when it is null. */
  public static ISO8601Date tryBuildISO8601Date(Date date) {
    if (date == null) return null;
    return new ISO8601Date.Builder().date_string(Times.asIso8601(date)).build();
  }
}
