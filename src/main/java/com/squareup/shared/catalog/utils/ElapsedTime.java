/*
 * Holds a non-negative duration as a count of one unit and compares durations by converting both
 * to milliseconds, so 2 MINUTES is greater than 90 SECONDS (120000 > 90000 ms).
 */
package com.squareup.shared.catalog.utils;

import com.google.j2objc.annotations.ObjectiveCName;

@ObjectiveCName("CTGElapsedTime")
public class ElapsedTime {

  @SuppressWarnings("ImmutableEnumChecker")
  public enum Interval {
    /**
     * Each unit is built from an earlier constant, which is already initialized because enum
     * constants are created in declaration order; YEARS is a fixed 365 days.
     */
    MILLISECONDS(1),
    SECONDS(MILLISECONDS.asMilliseconds(1000)),
    MINUTES(SECONDS.asMilliseconds(60)),
    HOURS(MINUTES.asMilliseconds(60)),
    DAYS(HOURS.asMilliseconds(24)),
    WEEKS(DAYS.asMilliseconds(7)),
    YEARS(DAYS.asMilliseconds(365));

    private final long milliseconds;
    private final long maxValue;

    Interval(long milliseconds) {
      this.milliseconds = milliseconds;
      // The largest count whose millisecond product still fits in a long, e.g. 9223372036854775
      // for SECONDS, so asMilliseconds never overflows.
      this.maxValue = Long.MAX_VALUE / milliseconds;
    }

    public long asMilliseconds(long value) {
      if (value > maxValue) {
        throw new IllegalArgumentException("The given value is too large: " + value);
      }

      return value * milliseconds;
    }
  }

  private final long value;
  private final Interval interval;

  public ElapsedTime(long value, Interval interval) {
    if (interval == null) {
      throw new NullPointerException("interval");
    }

    if (value < 0L) {
      throw new IllegalArgumentException("Value is less than zero: " + value);
    }

    // Checking here means asMilliseconds cannot throw for any constructed instance.
    if (value > interval.maxValue) {
      throw new IllegalArgumentException(value + " " + interval + " is more than Long.MAX_VALUE "
          + "milliseconds.");
    }

    this.interval = interval;
    this.value = value;
  }

  public long getValue() {
    return value;
  }

  public Interval getInterval() {
    return interval;
  }

  public boolean isGreaterThan(ElapsedTime other) {
    return this.asMilliseconds() > other.asMilliseconds();
  }

  public boolean isLessThan(ElapsedTime other) {
    return this.asMilliseconds() < other.asMilliseconds();
  }

  public long asMilliseconds() {
    return this.interval.asMilliseconds(value);
  }
}
