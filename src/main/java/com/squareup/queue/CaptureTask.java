package com.squareup.queue;

import com.squareup.protos.common.Money;
import com.squareup.server.payment.AdjustmentMessage;
import com.squareup.server.payment.ItemizationMessage;

import java.util.List;

/** A task on the pending captures queue: it captures an authorization made earlier. */
public interface CaptureTask extends LoggedInTransactionTask, EnqueueableTask, PendingPayment {
  /** The authorization this task captures. */
  String getAuthorizationId();

  /** When the payment was completed, in epoch milliseconds. */
  long getTime();

  /** The open ticket the payment was taken from, or null. */
  String getTicketId();

  Money getTotal();

  List<ItemizationMessage> getItemizations();

  List<AdjustmentMessage> getAdjustments();
}
