package com.squareup.payment;

import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.client.IdPair;
import com.squareup.queue.bills.CompleteBill;

import java.util.Set;

/** A payment made of one or more tenders on a bill, completed by a CompleteBill task. */
public abstract class BillPayment extends Payment {
  public abstract IdPair getBillId();

  /** True when the bill takes a single tender, false for a split-tender bill. */
  public abstract boolean isSingleTender();

  /** The tenders already sent to the server for this bill. */
  public abstract Set<BaseTender> getFlushedTenders();

  /** The task that completes the bill, once the payment is complete. */
  public abstract CompleteBill getCompleteBill();
}
