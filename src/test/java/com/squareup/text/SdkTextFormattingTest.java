/*
 * Each case builds one formatter or scrubber from real Robolectric resources and Locale.US, then
 * compares its text for chosen inputs with text worked out by hand. The grouping case wraps Res so
 * getInteger returns 5, reaching the compact formatter's error. The expiration scrubber gets a
 * pinned calendar, while the day-name expectations are derived from the current time.
 */
package com.squareup.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.Drawable;
import com.squareup.money.WholeUnitAmountScrubber.ZeroState;
import com.squareup.phrase.Phrase;
import com.squareup.util.Percentage;
import com.squareup.util.Res;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.Duration;

/** The SDK tree's text rules: durations, compact numbers, percentages, expiration dates, day names. */
@RunWith(RobolectricTestRunner.class)
public class SdkTextFormattingTest {
  private Res res;

  @Before public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    // Rebuilt before each test so every formatter reads the app's real strings and integers.
    res = new Res.RealRes(app.getResources());
  }

  @Test public void durationJoinsUnitsAndPicksSingularOrPlural() {
    DurationFormatter formatter = new DurationFormatter(res);
    // Units are joined by commas, and a count of 1 takes the singular form.
    assertEquals("2 days, 1 hour, 1 min",
        formatter.format(Duration.ofDays(2).plusHours(1).plusMinutes(1)));
    // Seconds are not shown, so 3 hours 20 seconds gives just 3 hours, with no zero days or
    // minutes listed.
    assertEquals("3 hours", formatter.format(Duration.ofHours(3).plusSeconds(20)));
    // Under a minute: zero minutes, or the "no duration" text when asked for.
    assertEquals("0 mins", formatter.format(Duration.ofSeconds(30)));
    assertEquals("No duration", formatter.format(Duration.ofSeconds(30), true));
  }

  @Test public void compactNumbersAbbreviateFromTenThousandTruncatingDown() {
    CompactNumberFormatter formatter = new CompactNumberFormatter(res, () -> Locale.US);
    // 9,999 is below the 10,000 threshold and keeps all its digits, with grouping.
    assertEquals("9,999", formatter.format(9999).toString());
    // 12345 over 1000 is 12.345, cut to 12.34 rather than rounded to 12.35; 53229 likewise gives
    // 53.22 and keeps its sign.
    assertEquals("12.34K", formatter.format(12345).toString());
    assertEquals("-53.22K", formatter.format(-53229).toString());
    // From a million the M suffix is used, still with two decimals.
    assertEquals("2.50M", formatter.format(2_500_000).toString());
    // null gives empty text instead of throwing.
    assertEquals("", formatter.format(null).toString());
  }

  @Test(expected = IllegalStateException.class)
  public void compactNumbersRejectAnUnknownGroupingSize() {
    // Every id answers 5, so the grouping size the formatter reads is 5, which it does not accept.
    Res groupingOfFive = new ForwardingRes(res) {
      @Override public int getInteger(int id) {
        return 5;
      }
    };
    new CompactNumberFormatter(groupingOfFive, () -> Locale.US).format(12345);
  }

  @Test public void percentagesFollowLocaleAndFractionLimits() {
    // Rate 0.125 is 12.5 percent, and the default keeps its fraction digit.
    assertEquals("12.5%", new PercentageFormatter(() -> Locale.US).format(Percentage.fromRate(0.125)));
    // With no fraction digits allowed, 12.6 rounds up to 13, unlike the compact numbers, which
    // cut.
    assertEquals("13%", new PercentageFormatter(() -> Locale.US, 0).format(Percentage.fromRate(0.126)));
    // null prints as empty text.
    assertEquals("", new PercentageFormatter(() -> Locale.US).format(null));
  }

  @Test public void wholeUnitPercentScrubberCapsAndHandlesZero() {
    PercentageWholeUnitAmountScrubber notBlank =
        new PercentageWholeUnitAmountScrubber(res, ZeroState.NOT_BLANKABLE, Locale.US);
    // Digits with a point come back with two decimals and a percent sign.
    assertEquals("6.02%", notBlank.scrub("6.02"));
    // Anything above 100 is capped at 100.00%.
    assertEquals("100.00%", notBlank.scrub("123456"));
    // With NOT_BLANKABLE, empty input becomes 0.00% instead of empty text.
    assertEquals("0.00%", notBlank.scrub(""));
    PercentageWholeUnitAmountScrubber neverZero =
        new PercentageWholeUnitAmountScrubber(res, ZeroState.NEVER_ZERO, Locale.US);
    // With NEVER_ZERO, input of only zeros comes back empty.
    assertEquals("", neverZero.scrub("000"));
  }

  @Test public void expirationDateScrubberPadsAndRejectsPastMonths() {
    Calendar june2026 = Calendar.getInstance();
    // The scrubber's today is pinned, so which months count as past does not depend on when the
    // test runs.
    june2026.set(2026, Calendar.JUNE, 15);
    // Each call hands out its own copy, so nothing done to one copy carries into the next.
    ExpirationDateScrubber scrubber = new ExpirationDateScrubber(() -> (Calendar) june2026.clone());
    // A one-element array lets the lambda count calls, since a captured local must be effectively
    // final.
    int[] invalid = {0};
    scrubber.setOnInvalidContentListener(() -> invalid[0]++);

    // scrub takes the previous text, then the proposed text; a lone 5 is padded to 05 and the
    // slash added.
    assertEquals("05/", scrubber.scrub("", "5"));
    assertEquals("06/26", scrubber.scrub("06/2", "06/26"));
    // Neither accepted edit fired the invalid listener.
    assertEquals(0, invalid[0]);
    // May 2026 is before this month; month 13 does not exist.
    assertEquals("05/2", scrubber.scrub("05/2", "05/26"));
    assertEquals("1", scrubber.scrub("1", "13"));
    // Each refused edit returns the previous text unchanged and fires the listener once, giving 2.
    assertEquals(2, invalid[0]);
    // Deleting the inserted slash deletes the digit before it.
    assertEquals("1", scrubber.scrub("12/", "12"));
  }

  @Test public void dayAndDateNamesTodayAndYesterday() {
    DateFormat longForm = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
    // DefaultClock reads the real time, so every expected string below is built from this same
    // now.
    long now = System.currentTimeMillis();
    DayAndDateFormatter formatter = new DayAndDateFormatter(
        com.squareup.android.util.DefaultClock.INSTANCE, () -> Locale.US, res, longForm);
    Date today = new Date(now);
    // Exactly 24 hours before now.
    Date yesterday = new Date(now - 24L * 60 * 60 * 1000);
    assertEquals("Today, " + longForm.format(today), formatter.date(today).format());
    // toUpperCase on the formatted date upper-cases the day word and the date together.
    assertEquals("YESTERDAY, " + longForm.format(yesterday).toUpperCase(Locale.US),
        formatter.date(yesterday).toUpperCase().format());
    Date older = new Date(now - 5L * 24 * 60 * 60 * 1000);
    // Five days back is neither today nor yesterday, so the weekday name leads instead.
    assertTrue(formatter.date(older).format().startsWith(
        new java.text.SimpleDateFormat("EEEE", Locale.US).format(older) + ", "));
  }

  /** A Res that passes every call on. */
  private static class ForwardingRes implements Res {
    /**
     * Every Res call not overridden goes here, so a subclass can change just one method.
     */
    private final Res delegate;

    ForwardingRes(Res delegate) {
      this.delegate = delegate;
    }

    @Override public String getString(int id) {
      return delegate.getString(id);
    }

    @Override public CharSequence getText(int id) {
      return delegate.getText(id);
    }

    @Override public Phrase phrase(int id) {
      return delegate.phrase(id);
    }

    @Override public int getInteger(int id) {
      return delegate.getInteger(id);
    }

    @Override public int getDimensionPixelSize(int id) {
      return delegate.getDimensionPixelSize(id);
    }

    @Override public Drawable getDrawable(int id) {
      return delegate.getDrawable(id);
    }

    @Override public int getColor(int id) {
      return delegate.getColor(id);
    }

    @Override public android.content.res.ColorStateList getColorStateList(int id) {
      return delegate.getColorStateList(id);
    }

    @Override public String[] getStringArray(int id) {
      return delegate.getStringArray(id);
    }
  }
}
