/*
 * Checks the case of a single-tender dip with no charge button on an empty new Transaction. That
 * case is refused as NOTHING_TO_CHARGE, and navigating on the result shows a short HUD toast. The
 * recorder helper proxies TenderInEdit, BuyerFlowStarter and HudToaster, logging each call as type
 * and method name in calls. The exact call list then shows what was started.
 */
package com.squareup.ui.main;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import com.squareup.hudtoaster.HudToaster;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.ui.buyer.BuyerFlowStarter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartPaymentFlowStarterTest {
  private final List<String> calls = new ArrayList<>();

  /** Records each call on {@code type}; boolean methods answer false. */
  private <T> T recorder(Class<T> type) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> {
          calls.add(type.getSimpleName() + "." + method.getName());
          // Boolean methods get a boxed false, because a null returned for a primitive return type
          // would throw.
          return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }));
  }

  @Test public void aDipWithNothingToChargeStartsNoTenderAndTellsTheSeller() {
    SmartPaymentFlowStarter starter = new SmartPaymentFlowStarter(new Transaction(),
        recorder(TenderInEdit.class), null, null, recorder(BuyerFlowStarter.class),
        recorder(HudToaster.class));

    // A new Transaction holds nothing to charge, which yields the CannotStart result cast below.
    SmartPaymentResult result = starter.getSingleTenderDipWithoutChargeButtonResult();
    assertEquals(SmartPaymentFlowStarter.TransitionResult.NOTHING_TO_CHARGE,
        ((SmartPaymentFlowStarter.CannotStart) result).reason);

    starter.navigateForSmartPaymentResult(result);
    // A list holding only the toast shows that no tender edit or buyer flow was touched through
    // the recorders.
    assertEquals(singletonList("HudToaster.toastShortHud"), calls);
  }
}
