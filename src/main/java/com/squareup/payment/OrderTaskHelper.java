package com.squareup.payment;

import com.squareup.queue.bills.BillTask;
import com.squareup.server.payment.ItemizationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reads the order of a payment task. */
public final class OrderTaskHelper {
  private OrderTaskHelper() {
  }

  /** The task's line items as they are now; later changes to the task do not reach it. */
  public static List<ItemizationMessage> orderSnapshotForTask(BillTask task) {
    return Collections.unmodifiableList(new ArrayList<>(task.getItemizations()));
  }
}
