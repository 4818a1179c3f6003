/*
 * Exercises StarGroup, built with a null attribute set, in three ways: its count limit, its timed
 * wiggleClear and its measured width under an AT_MOST limit. Robolectric's main looper is advanced
 * by hand past StarGroup.DURATION, so the wiggle's delayed work runs before the count is read.
 */
package com.squareup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The PIN dots: count limits, the clearing wiggle, and shrinking to a narrow width. */
@RunWith(RobolectricTestRunner.class)
public class StarGroupTest {
  private final StarGroup stars = new StarGroup(RuntimeEnvironment.getApplication(), null);

  @Test public void countIsCappedByExpectedStarsAndTheWiggleClearsIt() {
    stars.setExpectedStarCount(4);
    stars.setStarCount(4);
    // The expected count is the ceiling: 4 of 4 is accepted, 5 throws.
    assertThrows(IllegalArgumentException.class, () -> stars.setStarCount(5));

    stars.wiggleClear();
    // Idling 50 ms beyond DURATION lets the wiggle finish, and only then does the count drop to 0.
    ShadowLooper.idleMainLooper(StarGroup.DURATION + 50, java.util.concurrent.TimeUnit.MILLISECONDS);
    assertEquals(0, stars.getStarCount());

    // A count set while the wiggle runs ends the wiggle first, so the new count is kept.
    stars.setStarCount(3);
    stars.wiggleClear();
    stars.setStarCount(2);
    ShadowLooper.idleMainLooper(StarGroup.DURATION + 50, java.util.concurrent.TimeUnit.MILLISECONDS);
    assertEquals(2, stars.getStarCount());
  }

  @Test public void atMostWidthShrinksOnlyWhenTheStarsDoNotFit() {
    stars.setExpectedStarCount(4);
    stars.setStarCount(1);
    int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    stars.measure(unspecified, unspecified);
    // The width the group wants with no limit; the AT_MOST checks are made relative to it.
    int greedy = stars.getMeasuredWidth();

    // A cap twice the wanted width does not stretch the view; a cap at half the width wins
    // exactly. For example, a wanted width of 200 measures 100 under a cap of 100.
    stars.measure(View.MeasureSpec.makeMeasureSpec(greedy * 2, View.MeasureSpec.AT_MOST), unspecified);
    assertEquals(greedy, stars.getMeasuredWidth());
    stars.measure(View.MeasureSpec.makeMeasureSpec(greedy / 2, View.MeasureSpec.AT_MOST), unspecified);
    assertEquals(greedy / 2, stars.getMeasuredWidth());
  }
}
