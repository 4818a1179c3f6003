/*
 * Builds a RadioGroup over three checkboxes paired with values and checks selection from both
 * sides: checking a box directly and calling setSelectedValue. b.setChecked unchecking a shows
 * that the group follows the boxes through the CompoundButtonAttacher.
 */
package com.squareup.noho;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** A radio group keeps one item checked, whether the user or the code picks it. */
@RunWith(RobolectricTestRunner.class)
public class RadioGroupTest {
  @Test public void oneCheckedItemAtATime() {
    CheckBox a = new CheckBox(RuntimeEnvironment.getApplication());
    CheckBox b = new CheckBox(RuntimeEnvironment.getApplication());
    CheckBox c = new CheckBox(RuntimeEnvironment.getApplication());
    RadioGroup<CheckBox, String> group = new RadioGroup<>(
        new ListenerAttacher.CompoundButtonAttacher<>(),
        new Pair<>(a, "a"), new Pair<>(b, "b"), new Pair<>(c, "c"));

    // With no box checked yet, forceSelection selects the first pair, a.
    group.forceSelection();
    assertEquals("a", group.getSelectedValue());

    b.setChecked(true);
    assertFalse(a.isChecked());
    assertEquals("b", group.getSelectedValue());

    // Selecting by value checks c and unchecks b.
    group.setSelectedValue("c");
    assertTrue(c.isChecked());
    assertFalse(b.isChecked());
    assertEquals("c", group.getSelectedValue());

    // An unknown value throws IllegalArgumentException and leaves c selected.
    try {
      group.setSelectedValue("z");
      fail();
    } catch (IllegalArgumentException expected) {
      assertEquals("c", group.getSelectedValue());
    }
  }
}
