/*
 * Sets a title through the ActionBarView's presenter and reads the result back from the view's
 * first two children.
 */
package com.squareup.marin.widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The action bar's title, shown with or without an up button. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarViewTest {
  private final ActionBarView view = new ActionBarView(RuntimeEnvironment.getApplication());

  @Test public void aTitleWithNoUpButtonIsShown() {
    view.getPresenter().setTitleNoUpButton("Get free processing");

    // The title is expected at child index 1; setTitleNoUpButton must show it and set the child at
    // index 0, the up button, to GONE.
    TextView title = (TextView) view.getChildAt(1);
    assertEquals("Get free processing", title.getText().toString());
    assertEquals(View.VISIBLE, title.getVisibility());
    assertEquals(View.GONE, view.getChildAt(0).getVisibility());
  }
}
