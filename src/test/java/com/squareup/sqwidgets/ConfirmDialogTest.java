/*
 * Builds dialogs on a Robolectric activity and records in one list whether each dialog was already
 * dismissed when its confirm callback ran. It also checks which DialogType forContext picks for an
 * activity and for the application.
 */
package com.squareup.sqwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The confirm dialog's two confirm orders, and the window type it picks for its context. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  @Test public void confirmRunsTheCallbackAfterOrBeforeTheDialogCloses() {
    List<Boolean> dismissedWhenRun = new ArrayList<>();

    ConfirmDialog after = new ConfirmDialog(activity);
    // A dialog that has not been shown yet counts as dismissed.
    assertTrue(after.isDismissed());
    after.setOnConfirmed(() -> dismissedWhenRun.add(after.isDismissed())).show();
    assertFalse(after.isDismissed());
    // With setOnConfirmed, confirm closes the dialog first, so the callback records true.
    after.confirm();

    ConfirmDialog before = new ConfirmDialog(activity, true);
    before.setOnConfirmedBeforeDialogDismiss(() -> dismissedWhenRun.add(before.isDismissed())).show();
    before.confirm();

    // Entries follow the two confirm calls in order: the close-first dialog recorded true, the
    // callback-first one false.
    assertEquals(List.of(true, false), dismissedWhenRun);
    // The callback-first dialog still ends up dismissed once confirm returns.
    assertTrue(before.isDismissed());
  }

  @Test public void onlyAnActivityContextKeepsAnApplicationWindow() {
    assertEquals(DialogType.ACTIVITY, DialogType.forContext(activity));
    assertEquals(DialogType.OVERLAY, DialogType.forContext(RuntimeEnvironment.getApplication()));
  }
}
