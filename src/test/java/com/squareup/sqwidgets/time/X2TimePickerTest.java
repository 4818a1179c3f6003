/*
 * Each case builds a Calendar for a time and loads it into a fresh X2TimePicker on a Robolectric
 * activity, in 12-hour or 24-hour mode. It then asserts that getTime returns the same hour of day
 * and minute.
 */
package com.squareup.sqwidgets.time;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The time picker's 12-hour and 24-hour rules: what it shows for a time is what it gives back. */
@RunWith(RobolectricTestRunner.class)
public class X2TimePickerTest {
  /**
   * Starts from the current moment and overwrites only hour and minute, so the date part differs
   * between runs and is never asserted.
   */
  private static Calendar at(int hourOfDay, int minute) {
    Calendar time = Calendar.getInstance();
    time.set(Calendar.HOUR_OF_DAY, hourOfDay);
    time.set(Calendar.MINUTE, minute);
    return time;
  }

  /**
   * Every call makes its own activity and picker, so no state carries from one time to the next.
   */
  private static Calendar shownAndReadBack(boolean is24Hour, Calendar time) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    X2TimePicker picker = new X2TimePicker(activity);
    picker.initialize(() -> is24Hour, time);
    activity.setContentView(picker);
    return picker.getTime();
  }

  private static void assertTime(int hourOfDay, int minute, Calendar time) {
    assertEquals(hourOfDay, time.get(Calendar.HOUR_OF_DAY));
    assertEquals(minute, time.get(Calendar.MINUTE));
  }

  @Test public void twelveHourPickerKeepsMidnightNoonAndAfternoon() {
    // On a 12-hour clock, hour 0 and hour 12 are both written as 12, so these cases check that AM
    // and PM come back apart; 13:05 is an ordinary afternoon time.
    assertTime(0, 30, shownAndReadBack(false, at(0, 30)));
    assertTime(12, 0, shownAndReadBack(false, at(12, 0)));
    assertTime(13, 5, shownAndReadBack(false, at(13, 5)));
  }

  @Test public void twentyFourHourPickerKeepsTheHourOfDay() {
    // The two ends of the day.
    assertTime(0, 0, shownAndReadBack(true, at(0, 0)));
    assertTime(23, 59, shownAndReadBack(true, at(23, 59)));
  }
}
