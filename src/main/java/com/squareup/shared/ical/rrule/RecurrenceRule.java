/*
 * Describes a recurrence rule as a set of read-only parts that can be iterated to get its dates.
 * Parts that may be absent, such as count, until and each BY list, are nullable. `WeekDayNum`
 * pairs an optional ordinal with a `WeekDay`. `WeekDay` gives each day a number from 1 to 7, and
 * `Frequency` ties each frequency to a `java.util.Calendar` field and its own rank.
 */
package com.squareup.shared.ical.rrule;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

/**
 * This interface represents all of the contents of a RRULE string.
 */

public interface RecurrenceRule extends Iterable<Date> {

  /**
   * Null when the rule carries no count.
   */
  @Nullable
  Integer getCount();

  Set<Date> getExDates();

  Date getDtStart();

  TimeZone getTimeZone();

  Frequency getFrequency();

  int getInterval();

  @Nullable
  Set<Integer> getByMonth();

  @Nullable
  Set<Integer> getByWeekNo();

  @Nullable
  Set<Integer> getByYearDay();

  @Nullable
  Set<Integer> getByMonthDay();

  @Nullable
  Set<WeekDayNum> getByDay();

  @Nullable
  Set<Integer> getBySetPos();

  @Nullable
  Date getUntil();

  WeekDay getWkst();

  class WeekDayNum implements Comparable<WeekDayNum> {
    @Nullable
    private final Integer ordwk;

    private final WeekDay weekDay;

    public WeekDayNum(@Nullable Integer ordwk, WeekDay weekDay) {
      this.ordwk = ordwk;
      this.weekDay = weekDay;
    }

    @Nullable
    public Integer getOrdwk() {
      return ordwk;
    }

    public WeekDay getWeekDay() {
      return weekDay;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof WeekDayNum)) {
        return false;
      }
      WeekDayNum that = (WeekDayNum) o;
      // Two null ordinals count as equal; a null and a non-null ordinal do not.
      if (ordwk != null ? !ordwk.equals(that.ordwk) : that.ordwk != null) {
        return false;
      }
      return weekDay == that.weekDay;
    }

    @Override
    public int hashCode() {
      int result = ordwk != null ? ordwk.hashCode() : 0;
      result = 31 * result + (weekDay != null ? weekDay.hashCode() : 0);
      return result;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    /**
     * When either ordinal is null, entries are ordered by day number, so MO(2) comes before FR(6).
     * Otherwise only ordinals are compared, so 2MO and 2FR compare as 0 even though equals says
     * they differ.
     */
    @Override public int compareTo(WeekDayNum other) {
      if (ordwk == null || other.ordwk == null) {
        return weekDay.dayValue - other.weekDay.dayValue;
      }

      return ordwk - other.ordwk;
    }

    public static class Builder {
      private WeekDay weekDay;

      @Nullable
      private Integer ordwk;

      public Builder setOrdwk(@Nullable Integer ordwk) {
        this.ordwk = ordwk;
        return this;
      }

      public Builder setWeekDay(WeekDay weekDay) {
        this.weekDay = weekDay;
        return this;
      }

      /**
       * Nothing is checked here, so `weekDay` may be null. hashCode tolerates a null day, but
       * compareTo reads `weekDay.dayValue` when an ordinal is null.
       */
      public WeekDayNum build() {
        return new WeekDayNum(ordwk, weekDay);
      }
    }
  }

  enum WeekDay {
    /**
     * These values match `Calendar.SUNDAY` (1) through `Calendar.SATURDAY` (7).
     */
    SU(1), MO(2), TU(3), WE(4), TH(5), FR(6), SA(7);

    private final int dayValue;

    WeekDay(int dayValue) {
      this.dayValue = dayValue;
    }

    public int getDayValue() {
      return dayValue;
    }
  }

  enum Frequency {
    /**
     * The second argument is separate from `Enum.ordinal()`: `getOrdinal()` gives DAILY 3 up to
     * YEARLY 6, while `ordinal()` would give 0 to 3.
     */
    DAILY(Calendar.DATE, 3),
    WEEKLY(Calendar.WEEK_OF_YEAR, 4),
    MONTHLY(Calendar.MONTH, 5),
    YEARLY(Calendar.YEAR, 6);

    private final int calendarField;
    private final int ordinal;

    Frequency(int calendarField, int ordinal) {
      this.calendarField = calendarField;
      this.ordinal = ordinal;
    }

    public int getCalendarField() {
      return calendarField;
    }

    public int getOrdinal() {
      return ordinal;
    }
  }
}
