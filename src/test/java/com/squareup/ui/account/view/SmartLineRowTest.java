/*
 * Inflates a SmartLineRow for list use and checks its chevron, the TextView at child index 3. Once
 * visibility is IF_ENABLED, the chevron follows the row's enabled state.
 */
package com.squareup.ui.account.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.squareup.marin.widgets.ChevronVisibility;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The row's chevron, shown while the row is enabled. */
@RunWith(RobolectricTestRunner.class)
public class SmartLineRowTest {
  private final SmartLineRow row =
      SmartLineRow.inflateForListView(new FrameLayout(RuntimeEnvironment.getApplication()));

  @Test public void theChevronFollowsTheEnabledState() {
    // The cast relies on the inflated layout placing a TextView at index 3.
    TextView chevron = (TextView) row.getChildAt(3);
    assertEquals("\u203A", chevron.getText().toString());

    row.setChevronVisibility(ChevronVisibility.IF_ENABLED);
    assertEquals(View.VISIBLE, chevron.getVisibility());
    row.setEnabled(false);
    // Disabling uses GONE rather than INVISIBLE, so the chevron also gives up its space.
    assertEquals(View.GONE, chevron.getVisibility());
    row.setEnabled(true);
    assertEquals(View.VISIBLE, chevron.getVisibility());
  }
}
