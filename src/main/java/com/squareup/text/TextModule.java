/*
 * Dagger bindings for the app's number, percentage and date formatters, told apart by qualifier
 * annotations. Each percentage formatter is scoped to the app, so one instance of each is shared.
 * They still follow locale changes because they read the Provider on every call. The date formats
 * are unscoped, so each injection gets a new instance built for the locale at that moment.
 */
package com.squareup.text;

import android.app.Application;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Percentage;
import com.squareup.util.Res;

import dagger.Provides;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.inject.Provider;

@dagger.Module
public abstract class TextModule {
  @Provides static Formatter<Number> provideNumberFormatter(Provider<Locale> localeProvider) {
    return new NumberFormatter(localeProvider, null);
  }

  @Provides @SingleDigitDecimalNumberFormatter
  static Formatter<Number> provideSingleDigitDecimalNumberFormatter(
      Provider<Locale> localeProvider) {
    return new NumberFormatter(localeProvider, 1);
  }

  @Provides @CompactNumber
  static Formatter<Number> provideCompactNumberFormatter(
      Provider<Locale> localeProvider,
      Res res) {
    return new CompactNumberFormatter(res, localeProvider);
  }

  @Provides @SingleIn(AppScope.class) @ForPercentage
  static Formatter<Percentage> providePercentageFormatter(Provider<Locale> localeProvider) {
    return new PercentageFormatter(localeProvider);
  }

  @Provides @SingleIn(AppScope.class) @SingleDigitFractionalPercentage
  static Formatter<Percentage> provideShortFractionalPercentage(Provider<Locale> localeProvider) {
    // A minimum and maximum of one fraction digit, so a rate of 0.05 formats as 5.0% and 0.1234
    // formats as 12.3%.
    return new PercentageFormatter(localeProvider, 1, 1);
  }

  @Provides @SingleIn(AppScope.class) @ForDiscountPercentage
  static Formatter<Percentage> provideDiscountPercentageFormatter(
      Provider<Locale> localeProvider
  ) {
    return new DiscountPercentageFormatter(localeProvider);
  }

  @Provides @SingleIn(AppScope.class) @WholeNumberPercentage
  static Formatter<Percentage> provideWholeNumberPercentageFormatter(
      Provider<Locale> localeProvider
  ) {
    // Only the maximum is given, and it is zero, so fractions are rounded away; for example, 0.126
    // becomes 13%.
    return new PercentageFormatter(localeProvider, 0);
  }

  @Provides @LongForm static DateFormat provideLongDateFormatter(Application app) {
    return android.text.format.DateFormat.getLongDateFormat(app);
  }

  @Provides @LongFormNoYear static DateFormat provideLongDateFormatNoYear(Locale locale) {
    // The constant is a skeleton, not a final pattern. Android reorders it and adds separators to
    // suit the locale, so the day may come before the month.
    String pattern =
        android.text.format.DateFormat.getBestDateTimePattern(locale, LONG_FORM_NO_YEAR_PATTERN);
    return new SimpleDateFormat(pattern, locale);
  }

  @Provides @MediumForm static DateFormat provideMediumDateFormat(Application app) {
    return android.text.format.DateFormat.getMediumDateFormat(app);
  }

  @Provides @MediumFormNoYear static DateFormat provideMediumDateFormatNoYear(Locale locale) {
    String pattern =
        android.text.format.DateFormat.getBestDateTimePattern(locale, MEDIUM_FORM_NO_YEAR_PATTERN);
    return new SimpleDateFormat(pattern, locale);
  }

  @Provides @ShortForm static DateFormat provideShortDateFormat(Application application) {
    return android.text.format.DateFormat.getDateFormat(application);
  }

  /**
   * Short date format of the locale with the year fields and their separators stripped.
   */
  @Provides @ShortFormNoYear static DateFormat provideShortDateFormatNoYear(Locale locale) {
    SimpleDateFormat fmt =
        (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, locale);
    // Removes each run of y together with the non-letter characters around it, so M/d/yy becomes
    // M/d and yy/MM/dd becomes MM/dd.
    fmt.applyPattern(
        fmt.toPattern().replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", ""));
    return fmt;
  }

  @Provides @TimeFormat static DateFormat provideTimeFormat(Application application) {
    return android.text.format.DateFormat.getTimeFormat(application);
  }

  @Provides @MediumDateTime static DateFormat provideMediumDateTime(Locale locale) {
    // A skeleton asking for year, abbreviated month, day and 12-hour time; the order and
    // separators of the result come from the locale.
    String pattern =
        android.text.format.DateFormat.getBestDateTimePattern(locale, "yyyyMMMd hh:mm");
    return new SimpleDateFormat(pattern, locale);
  }

  @Provides @ShortFormDateTime
  static DateFormat provideShortDateTime(Locale locale, Res res) {
    String pattern = res.getString(R.string.short_form_date_time_template);
    return new SimpleDateFormat(pattern, locale);
  }

  /**
   * These are used as skeletons for getBestDateTimePattern, not directly as SimpleDateFormat
   * patterns.
   */
  public static final String LONG_FORM_NO_YEAR_PATTERN = "MMMM d";
  public static final String MEDIUM_FORM_NO_YEAR_PATTERN = "MMM d";
}
