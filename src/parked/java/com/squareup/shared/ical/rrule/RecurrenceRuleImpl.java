/*
 * Holds every part of a recurrence rule as a fixed set of fields and returns them through the
 * interface getters. Rules are assembled through `Builder`. It fills in defaults (interval 1, week
 * start MO, an empty exception-date set) and rejects a missing start, time zone or frequency.
 * Iteration hands the rule itself to `RecurrenceRuleIterator`. equals and hashCode both cover the
 * same fourteen fields, and toString prints one labelled line per part.
 */
package com.squareup.shared.ical.rrule;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

public class RecurrenceRuleImpl implements RecurrenceRule {

  private final Date dtStart;

  private final TimeZone timeZone;

  private final WeekDay wkst;

  private final Set<Date> exDates;

  private final Frequency frequency;

  private final int interval;

  @Nullable
  private final Integer count;

  @Nullable
  private final Set<Integer> byMonth;

  @Nullable
  private final Set<Integer> byWeekNo;

  @Nullable
  private final Set<Integer> byYearDay;

  @Nullable
  private final Set<Integer> byMonthDay;

  @Nullable
  private final Set<WeekDayNum> byDay;

  @Nullable
  private final Set<Integer> bySetPos;

  @Nullable
  private final Date until;

  /**
   * Nothing is validated or copied here: the sets and dates are stored by reference. The parameter
   * order puts `until` before the BY sets, unlike the field order.
   */
  public RecurrenceRuleImpl(Date dtStart, TimeZone timeZone, WeekDay wkst, Set<Date> exDates,
      Frequency frequency, int interval, Integer count, @Nullable Date until,
      @Nullable Set<Integer> byMonth,
      @Nullable Set<Integer> byWeekNo,
      @Nullable Set<Integer> byYearDay, @Nullable Set<Integer> byMonthDay,
      @Nullable Set<WeekDayNum> byDay, @Nullable Set<Integer> bySetPos) {
    this.dtStart = dtStart;
    this.timeZone = timeZone;
    this.wkst = wkst;
    this.exDates = exDates;
    this.frequency = frequency;
    this.interval = interval;
    this.count = count;
    this.byMonth = byMonth;
    this.byWeekNo = byWeekNo;
    this.byYearDay = byYearDay;
    this.byMonthDay = byMonthDay;
    this.byDay = byDay;
    this.bySetPos = bySetPos;
    this.until = until;
  }

  @Override public Date getDtStart() {
    return dtStart;
  }

  @Override public TimeZone getTimeZone() {
    return timeZone;
  }

  @Override public Frequency getFrequency() {
    return frequency;
  }

  @Override public int getInterval() {
    return interval;
  }

  @Override public WeekDay getWkst() {
    return wkst;
  }

  @Nullable
  @Override public Integer getCount() {
    return count;
  }

  @Nullable
  @Override public Date getUntil() {
    return until;
  }

  @Nullable
  @Override public Set<Integer> getByMonth() {
    return byMonth;
  }

  @Nullable
  @Override public Set<Integer> getByWeekNo() {
    return byWeekNo;
  }

  @Nullable
  @Override public Set<Integer> getByYearDay() {
    return byYearDay;
  }

  @Nullable
  @Override public Set<Integer> getByMonthDay() {
    return byMonthDay;
  }

  @Nullable
  @Override public Set<WeekDayNum> getByDay() {
    return byDay;
  }

  @Nullable
  @Override public Set<Integer> getBySetPos() {
    return bySetPos;
  }

  /**
   * Each call creates a fresh iterator over this rule, with null as its second argument.
   */
  @Override public Iterator<Date> iterator() {
    return new RecurrenceRuleIterator(this, null);
  }

  /**
   * Only null if the constructor was called directly with null, because `Builder.build` replaces a
   * null set with an empty one.
   */
  @Nullable
  @Override public Set<Date> getExDates() {
    return exDates;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Comparing exact classes means an instance of a subclass never equals an instance of this
   * class.
   */
  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    RecurrenceRuleImpl that = (RecurrenceRuleImpl) o;

    // Sets and dates are compared by content through their own equals, and null only matches null.
    return interval == that.interval
        && Objects.equals(dtStart, that.dtStart)
        && Objects.equals(timeZone, that.timeZone)
        && wkst == that.wkst
        && Objects.equals(exDates, that.exDates)
        && frequency == that.frequency
        && Objects.equals(count, that.count)
        && Objects.equals(byMonth, that.byMonth)
        && Objects.equals(byWeekNo, that.byWeekNo)
        && Objects.equals(byYearDay, that.byYearDay)
        && Objects.equals(byMonthDay, that.byMonthDay)
        && Objects.equals(byDay, that.byDay)
        && Objects.equals(bySetPos, that.bySetPos)
        && Objects.equals(until, that.until);
  }

  /**
   * This dereferences dtStart, timeZone, wkst and frequency, which `Builder.build` always
   * supplies. Each setToString result already ends in a newline, so no separator is added between
   * those entries. A null count or until prints as "null" through string concatenation.
   */
  @Override public String toString() {
    return "dtStart: " + dtStart.toString()
        + "\ntimeZone: " + timeZone.getDisplayName()
        + "\nwkst: " + wkst.name()
        + "\n" + setToString("exDates: ", exDates)
        + "frequency: " + frequency.name()
        + "\ninterval: " + interval
        + "\ncount: " + count
        + "\n" + setToString("byMonth: ", byMonth)
        + setToString("byWeekNo: ", byWeekNo)
        + setToString("byYearDay: ", byYearDay)
        + setToString("byMonthDay: ", byMonthDay)
        + setToString("byDay: ", byDay)
        + setToString("bySetPos: ", bySetPos)
        + "until: " + until
        + "\n";
  }

  @Override public int hashCode() {
    // Uses exactly the fields equals compares, so equal rules hash alike.
    return Objects.hash(dtStart, timeZone, wkst, exDates, frequency, interval, count, byMonth,
        byWeekNo, byYearDay, byMonthDay, byDay, bySetPos, until);
  }

  /**
   * Each element is followed by ", ", including the last one. For example, byMonth {1, 2} gives
   * "byMonth: 1, 2, " plus a newline, in the set's iteration order. An empty set prints just the
   * prefix and newline, while null prints "null". A `WeekDayNum` shows only its day, so 2MO and
   * -1MO both print "MO".
   */
  private String setToString(String prefix, @Nullable Set set) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(prefix);

    if (set != null) {
      for (Object o : set) {
        if (o instanceof WeekDayNum) {
          stringBuilder.append(((WeekDayNum) o).getWeekDay());
        } else {
          stringBuilder.append(o.toString());
        }
        stringBuilder.append(", ");
      }
    } else {
      stringBuilder.append("null");
    }
    stringBuilder.append("\n");

    return stringBuilder.toString();
  }

  public static class Builder {

    private Date dtStart;
    private TimeZone timeZone;
    private WeekDay wkst;

    private Set<Date> exDates;

    private Frequency frequency;
    /**
     * A rule built without calling `setInterval` repeats every 1 period.
     */
    private int interval = 1;
    @Nullable
    private Integer count;

    @Nullable
    private Set<Integer> byMonth;

    @Nullable
    private Set<Integer> byWeekNo;

    @Nullable
    private Set<Integer> byYearDay;

    @Nullable
    private Set<Integer> byMonthDay;

    @Nullable
    private Set<WeekDayNum> byDay;

    @Nullable
    private Set<Integer> bySetPos;

    @Nullable
    private Date until;

    public Builder setDtStart(Date dtStart) {
      this.dtStart = dtStart;
      return this;
    }

    public Builder setTimeZone(TimeZone timeZone) {
      this.timeZone = timeZone;
      return this;
    }

    public Builder setWkst(WeekDay wkst) {
      this.wkst = wkst;
      return this;
    }

    public Builder setExDates(Set<Date> exDates) {
      this.exDates = exDates;
      return this;
    }

    public Builder setFrequency(Frequency frequency) {
      this.frequency = frequency;
      return this;
    }

    public Builder setInterval(int interval) {
      this.interval = interval;
      return this;
    }

    public Builder setCount(@Nullable Integer count) {
      this.count = count;
      return this;
    }

    public Builder setByMonth(@Nullable Set<Integer> byMonth) {
      this.byMonth = byMonth;
      return this;
    }

    public Builder setByWeekNo(@Nullable Set<Integer> byWeekNo) {
      this.byWeekNo = byWeekNo;
      return this;
    }

    public Builder setByYearDay(@Nullable Set<Integer> byYearDay) {
      this.byYearDay = byYearDay;
      return this;
    }

    public Builder setByMonthDay(@Nullable Set<Integer> byMonthDay) {
      this.byMonthDay = byMonthDay;
      return this;
    }

    public Builder setByDay(@Nullable Set<WeekDayNum> byDay) {
      this.byDay = byDay;
      return this;
    }

    public Builder setBySetPos(@Nullable Set<Integer> bySetPos) {
      this.bySetPos = bySetPos;
      return this;
    }

    public Builder setUntil(@Nullable Date until) {
      this.until = until;
      return this;
    }

    /**
     * Missing dtStart or timeZone fails before any default is applied, and missing frequency fails
     * after. The defaults are written back into this builder's fields, so a later build sees them
     * as if they had been set.
     */
    public RecurrenceRuleImpl build() {
      if (dtStart == null) {
        throw new UnsupportedOperationException("DTStart must be supplied.");
      }

      if (timeZone == null) {
        throw new UnsupportedOperationException("Time zone must be supplied.");
      }

      // An absent week start becomes Monday.
      if (wkst == null) wkst = WeekDay.MO;
      // `Collections.emptySet()` is immutable, so a defaulted exception set cannot be added to
      // later.
      if (exDates == null) exDates = Collections.emptySet();

      if (frequency == null) {
        throw new UnsupportedOperationException("Frequency must be supplied.");
      }

      return new RecurrenceRuleImpl(dtStart, timeZone, wkst, exDates, frequency, interval, count,
          until, byMonth, byWeekNo, byYearDay, byMonthDay, byDay, bySetPos);
    }
  }
}
