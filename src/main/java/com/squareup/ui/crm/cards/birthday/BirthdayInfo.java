package com.squareup.ui.crm.cards.birthday;

/**
 * A birthday as the date picker takes it: month is 0-based like {@link java.util.Calendar}'s. When
 * the year is not known, year holds the year the picker opens at.
 */
public class BirthdayInfo {
  public final int year;
  public final int month;
  public final int day;
  public final boolean monthAndDateAreKnown;
  public final boolean yearIsKnown;

  public BirthdayInfo(int year, int month, int day, boolean monthAndDateAreKnown,
      boolean yearIsKnown) {
    this.year = year;
    this.month = month;
    this.day = day;
    this.monthAndDateAreKnown = monthAndDateAreKnown;
    this.yearIsKnown = yearIsKnown;
  }
}
