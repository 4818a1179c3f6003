package com.squareup.ui.crm.cards.birthday;

import androidx.annotation.Nullable;

import com.squareup.protos.common.time.YearMonthDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import static android.text.format.DateFormat.getBestDateTimePattern;

/** Formats a birthday for the locale: month and day, and the year when it is known. */
public class BirthdayFormatter {
  private final Locale locale;

  @Inject public BirthdayFormatter(Locale locale) {
    this.locale = locale;
  }

  /** Null when there is no birthday, or it lacks the month or the day. */
  @Nullable public String format(@Nullable YearMonthDay birthday) {
    if (birthday == null || birthday.month_of_year == null || birthday.day_of_month == null) {
      return null;
    }
    Calendar calendar = Calendar.getInstance(locale);
    calendar.clear();
    // A leap year, so that February 29 stays as it is when the year is not known.
    calendar.set(birthday.year != null ? birthday.year : 2000, birthday.month_of_year - 1,
        birthday.day_of_month);
    String skeleton = birthday.year != null ? "yMMMMd" : "MMMMd";
    return new SimpleDateFormat(getBestDateTimePattern(locale, skeleton), locale)
        .format(calendar.getTime());
  }
}
