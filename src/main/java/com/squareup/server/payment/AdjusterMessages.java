/*
 * Turns an order's itemizations and adjustments into the message lists the payment tasks carry,
 * one message per input, in input order.
 */
package com.squareup.server.payment;

import com.squareup.payment.OrderAdjustment;
import com.squareup.protos.client.bills.Itemization;

import java.util.ArrayList;
import java.util.List;

/** An order's line items and adjustments as the payment tasks carry them. */
public final class AdjusterMessages {
  private AdjusterMessages() {
  }

  public static List<ItemizationMessage> asItemizationMessages(List<Itemization> itemizations) {
    // The list is sized to the input count. An empty input gives an empty list, and a null one
    // throws NullPointerException.
    List<ItemizationMessage> messages = new ArrayList<>(itemizations.size());
    for (Itemization itemization : itemizations) {
      messages.add(new ItemizationMessage(itemization));
    }
    return messages;
  }

  public static List<AdjustmentMessage> asAdjustmentMessages(List<OrderAdjustment> adjustments) {
    List<AdjustmentMessage> messages = new ArrayList<>(adjustments.size());
    for (OrderAdjustment adjustment : adjustments) {
      // Only the adjustment's id and its applied money are kept. For example, an adjustment with
      // id d1 becomes a message with id d1 and that adjustment's appliedMoney.
      messages.add(new AdjustmentMessage(adjustment.adjustment.id, adjustment.appliedMoney));
    }
    return messages;
  }
}
