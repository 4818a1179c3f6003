/*
 * Measures a NohoRow twice at an exact 400-pixel width, first with one extra view and then after
 * setExtras(null), and reads the constraint params of the value view. After clearing, the value
 * must no longer end at the start of another view and must be tied to the end of the parent.
 */
package com.squareup.noho;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.sdk.reader.api.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A row's value moves to the end of the row when its extras are taken away. */
@RunWith(RobolectricTestRunner.class)
public class NohoRowTest {
  @Test public void valueEndsAtParentAfterExtrasCleared() {
    // The row is inflated in a themed context, so the application context is wrapped with the
    // platform Theme.
    Context context =
        new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme);
    NohoRow row = new NohoRow(context);
    row.setValue("10");
    View extra = new View(context);
    // ConstraintLayout links refer to views by id, so the extra gets a fresh unique one.
    extra.setId(View.generateViewId());
    row.setExtras(new View[] {extra});
    // Measuring once with the extra in place lays the row out in that state before the extras are
    // cleared.
    row.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);

    row.setExtras(null);
    row.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);

    ConstraintLayout.LayoutParams value =
        (ConstraintLayout.LayoutParams) row.findViewById(R.id.value).getLayoutParams();
    assertEquals(ConstraintLayout.LayoutParams.UNSET, value.endToStart);
    assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, value.endToEnd);
  }
}
