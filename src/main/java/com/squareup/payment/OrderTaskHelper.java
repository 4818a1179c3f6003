package com.squareup.payment;

import com.squareup.calc.constants.RoundingType;
import com.squareup.queue.bills.AbstractCompleteBillTask;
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
    return OrderProtoConversions.makeOrderFromCartProto(task.request.cart, RoundingType.HALF_UP,
        res, false, false, null, Collections.emptyMap(), false).snapshot();
  }
}
