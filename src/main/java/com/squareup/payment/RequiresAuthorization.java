package com.squareup.payment;

import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.common.Money;
import com.squareup.queue.CancelTask;
import com.squareup.queue.CaptureTask;

/** A payment whose card is authorized by the server before the payment is captured. */
public interface RequiresAuthorization {
  /** The id this device gave the payment, which its auto-capture timers are keyed by. */
  String getUniqueClientId();

  /** True when the tender awaiting capture is a card tender. */
  boolean isCard();

  /** What the payment comes to in all, tip included. */
  Money getTotal();

  /** True once the payment's tender was sent to the server to be authorized. */
  boolean hasRequestedAuthorization();

  /**
   * True when the payment can be captured without the buyer (the auto-capture timer ran out): its
   * tender was authorized by the server and is not captured yet.
   */
  boolean canAutoCapture();

  IdPair getBillId();

  /** The task that captures the payment's authorized tenders at the server. */
  CaptureTask createCaptureTask(boolean userInitiated);

  /** The task that voids the payment's authorized tenders, for the reason given. */
  CancelTask createCancelTask(CancelBillRequest.CancelBillType type);
}
