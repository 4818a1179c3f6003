/*
 * Checks that the tender holder keeps a single builder in edit, and that require and clear act
 * only when asked for that builder's kind.
 */
package com.squareup.payment.tender;

import com.squareup.payment.LegacyTenderInEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** One tender in edit at a time; require and clear answer only for the tender's own kind. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTenderInEditTest {
  @Test public void requireAndClearFollowTheKindInEdit() {
    LegacyTenderInEdit tenderInEdit = new LegacyTenderInEdit();
    CashTender.Builder cash = new CashTender.Builder(null);
    tenderInEdit.editTender(cash);

    assertTrue(tenderInEdit.isEditingTender());
    assertSame(cash, tenderInEdit.requireCashTender());
    try {
      // Asking for a kind other than the one in edit throws IllegalStateException.
      tenderInEdit.requireOtherTender();
      fail();
    } catch (IllegalStateException expected) {
    }
    try {
      // A second edit while the cash builder is still open throws as well.
      tenderInEdit.editTender(new OtherTender.Builder(null));
      fail();
    } catch (IllegalStateException expected) {
    }

    // Clearing the wrong kind returns null and leaves the cash builder in edit; clearing the right
    // kind returns that same builder and ends the edit.
    assertNull(tenderInEdit.clearOtherTender());
    assertTrue(tenderInEdit.isEditingTender());
    assertSame(cash, tenderInEdit.clearCashTender());
    assertFalse(tenderInEdit.isEditingTender());
  }
}
