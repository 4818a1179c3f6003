/*
 * Checks getReasonName against the app's own string resources, which are read through Res.RealRes
 * under Robolectric.
 */
package com.squareup.util;

import static org.junit.Assert.assertEquals;

import com.squareup.protos.client.bills.Refund;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Refund reasons: fixed labels, the free text of "other", and no "fraudulent" on a printed receipt. */
@RunWith(RobolectricTestRunner.class)
public class RefundReasonsTest {
  /**
   * RealRes wraps the resources of the Robolectric application, so the expected labels are the
   * app's actual strings.
   */
  private final Res res = new Res.RealRes(RuntimeEnvironment.getApplication().getResources());

  @Test public void reasonNames() {
    // For a fixed option the text argument is ignored: "x" does not appear in the result.
    assertEquals("Returned goods",
        RefundReasonsHelperKt.getReasonName(Refund.ReasonOption.RETURNED_GOODS, "x", res, false));
    // OTHER_REASON returns the given text unchanged.
    assertEquals("Wrong size",
        RefundReasonsHelperKt.getReasonName(Refund.ReasonOption.OTHER_REASON, "Wrong size", res, false));
    assertEquals("Fraudulent charge",
        RefundReasonsHelperKt.getReasonName(Refund.ReasonOption.FRAUDULENT_CHARGE, "", res, false));
    // With the last argument true, FRAUDULENT_CHARGE yields the generic "Refund" instead of its
    // own label.
    assertEquals("Refund",
        RefundReasonsHelperKt.getReasonName(Refund.ReasonOption.FRAUDULENT_CHARGE, "", res, true));
  }
}
