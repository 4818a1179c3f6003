package com.squareup.queue;

import com.squareup.protos.common.Money;
import com.squareup.server.payment.AdjustmentMessage;
import com.squareup.server.payment.ItemizationMessage;

import java.util.List;

/** A task that uploads a payment: what it charged, for which items, and when. */
public interface PaymentTask {
  Money getTotal();

  List<ItemizationMessage> getItemizations();

  List<AdjustmentMessage> getAdjustments();

  /** When the payment was completed, in epoch milliseconds. */
  long getTime();

  /** The open ticket the payment was taken from, or null. */
  String getTicketId();
}
