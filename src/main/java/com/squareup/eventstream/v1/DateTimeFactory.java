/*
 * Turns wall-clock milliseconds into DateTime protos holding the instant in microseconds, the
 * default time zone's offset in minutes and that zone's display name in US English. Calls that
 * land on the same millisecond get increasing ordinals, so events sharing a timestamp can still be
 * ordered. The last time and ordinal are guarded by this object's lock, and the one reused builder
 * by its own lock.
 */
package com.squareup.eventstream.v1;

import androidx.annotation.VisibleForTesting;

import com.squareup.protos.common.time.DateTime;

import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class DateTimeFactory {
  private long previousTimeMicros;
  private long previousOrdinal;
  private final DateTime.Builder DATE_TIME_BUILDER = new DateTime.Builder();

  public DateTime now() {
    return forMillis(currentTimeMillis());
  }

  public DateTime forMillis(long timeMillis) {
    long timeMicros = TimeUnit.MILLISECONDS.toMicros(timeMillis);
    long ordinal = 0;

    synchronized (this /* previousTimeMicros and previousOrdinal */) {
      if (timeMicros == previousTimeMicros) {
        // Example: two calls at 1500 ms both map to 1,500,000 µs; the first resets the ordinal to
        // 0 and the second returns 1.
        ordinal = ++previousOrdinal;
      } else {
        previousTimeMicros = timeMicros;
        previousOrdinal = 0;
      }
    }

    TimeZone timezone = defaultTimeZone();
    // The builder is shared and mutable, so the setters and build() must not interleave across
    // threads.
    synchronized (DATE_TIME_BUILDER) {
      return DATE_TIME_BUILDER.instant_usec(timeMicros) //
          .timezone_offset_min(timezoneOffsetMin(timezone, timeMillis)) //
          .tz_name(Collections.singletonList(tzName(timezone))) //
          .ordinal(ordinal) //
          .build();
    }
  }

  @VisibleForTesting TimeZone defaultTimeZone() {
    return TimeZone.getDefault();
  }

  @VisibleForTesting long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  private static int timezoneOffsetMin(TimeZone tz, long timeMillis) {
    // The offset is taken at the given instant, so daylight saving is applied; -18,000,000 ms
    // becomes -300 minutes.
    return (int) TimeUnit.MILLISECONDS.toMinutes(tz.getOffset(timeMillis));
  }

  private static String tzName(TimeZone timzone) {
    return timzone.getDisplayName(Locale.US);
  }
}
