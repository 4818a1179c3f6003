package com.squareup.util;

import com.squareup.sdk.reader.api.R;

import java.util.concurrent.TimeUnit;

/**
 * Formats an elapsed time in its largest whole unit, no larger than a given one: "5m", "3h",
 * "12d", or spelled out ("12 days") where there is room.
 */
public final class ShortTimes {
  /** The largest unit an elapsed time is shown in. */
  public enum MaxUnit {
    MINUTE, HOUR, DAY
  }

  private ShortTimes() {
  }

  /** The time from {@code thenMillis} to {@code nowMillis}. */
  public static String shortTimeSince(Res res, long nowMillis, long thenMillis, boolean ago,
      MaxUnit maxUnit) {
    return shortTimeSince(res, nowMillis - thenMillis, ago, maxUnit);
  }

  /** {@code elapsedMillis} in the short form ("12d"); negative times count as zero. */
  public static String shortTimeSince(Res res, long elapsedMillis, boolean ago, MaxUnit maxUnit) {
    return shortTimeSince(res, elapsedMillis, 0, ago, maxUnit, false);
  }

  /**
   * The time from {@code thenMillis} to {@code nowMillis}; {@code spelledOut} writes the unit as a
   * word ("12 days") instead of its letter ("12d").
   */
  public static String shortTimeSince(Res res, long nowMillis, long thenMillis, boolean ago,
      MaxUnit maxUnit, boolean spelledOut) {
    long elapsed = Math.max(0, nowMillis - thenMillis);
    long days = TimeUnit.MILLISECONDS.toDays(elapsed);
    long hours = TimeUnit.MILLISECONDS.toHours(elapsed);
    long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);
    int format;
    long count;
    if (maxUnit == MaxUnit.DAY && days > 0) {
      count = days;
      format = spelledOut ? (days == 1 ? R.string.short_time_day_long : R.string.short_time_days_long)
          : R.string.short_time_days;
    } else if (maxUnit != MaxUnit.MINUTE && hours > 0) {
      count = hours;
      format = spelledOut ? (hours == 1 ? R.string.short_time_hour_long
          : R.string.short_time_hours_long) : R.string.short_time_hours;
    } else {
      count = minutes;
      format = spelledOut ? (minutes == 1 ? R.string.short_time_minute_long
          : R.string.short_time_minutes_long) : R.string.short_time_minutes;
    }
    String time = res.phrase(format).put("count", String.valueOf(count)).format().toString();
    return ago ? res.phrase(R.string.short_time_ago).put("time", time).format().toString() : time;
  }
}
