package com.squareup.payment;

import com.squareup.calc.constants.RoundingType;
import com.squareup.protos.client.bills.Cart;
import com.squareup.queue.bills.AbstractCompleteBillTask;
import com.squareup.queue.bills.AddAndCaptureTendersTask;
import com.squareup.queue.bills.CaptureTendersTask;
import com.squareup.util.Res;

import java.util.Collections;

/** Reads the order of a payment task. */
public final class OrderTaskHelper {
  private OrderTaskHelper() {
  }

  /**
   * The task's order as its cart holds it now, frozen; later changes to the task do not reach it.
   * Voided items are left out and items are not locked, as a bill's reprint prints its unlocked
   * items; rounding is the order's default.
   */
  public static Order orderSnapshotForTask(AbstractCompleteBillTask task, Res res) {
    return snapshotOfCart(task.request.cart, res);
  }

  /** The order of the capture request's cart, as above. */
  public static Order orderSnapshotForTask(CaptureTendersTask task, Res res) {
    return snapshotOfCart(task.getRequest().cart, res);
  }

  /** The order of the capture request's cart, as above. */
  public static Order orderSnapshotForTask(AddAndCaptureTendersTask task, Res res) {
    return snapshotOfCart(task.getCaptureTenderRequest().cart, res);
  }

  private static Order snapshotOfCart(Cart cart, Res res) {
    return OrderProtoConversions.makeOrderFromCartProto(cart, RoundingType.HALF_UP, res, false,
        false, null, Collections.emptyMap(), false).snapshot();
  }
}
