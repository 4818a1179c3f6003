package com.squareup.util;

import com.squareup.protos.common.time.DateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Converts between proto {@link DateTime} stamps and {@link Date}/{@link Calendar}. */
public final class ProtoTimes {
  private ProtoTimes() {
  }

  /** The instant of {@code dateTime} as a Date. */
  public static Date asDate(DateTime dateTime, Locale locale) {
    return asCalendar(dateTime, locale).getTime();
  }

  /** The instant of {@code dateTime} in a calendar of the device's time zone and the given locale. */
  public static Calendar asCalendar(DateTime dateTime, Locale locale) {
    Calendar calendar = Calendar.getInstance(locale);
    calendar.setTimeInMillis(TimeUnit.MICROSECONDS.toMillis(dateTime.instant_usec));
    return calendar;
  }

  /** A DateTime for {@code date}, with the device's time zone offset at that instant. */
  public static DateTime asDateTime(Date date) {
    long millis = date.getTime();
    TimeZone timeZone = TimeZone.getDefault();
    return new DateTime.Builder()
        .instant_usec(TimeUnit.MILLISECONDS.toMicros(millis))
        .timezone_offset_min((int) TimeUnit.MILLISECONDS.toMinutes(timeZone.getOffset(millis)))
        .build();
  }
}
