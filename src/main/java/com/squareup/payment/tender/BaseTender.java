package com.squareup.payment.tender;

import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;

/** One tender of a bill payment. */
public abstract class BaseTender {
  /** The tender as bill history shows it (type, method, time); throws if not yet built. */
  public abstract Tender requireTenderForHistory();

  /** The tender as it was sent to the server; throws if not yet sent. */
  public abstract Tender requireTender();

  /** The tip on this tender, or null when it has none. */
  public abstract Money getTip();

  /** The amount this tender pays, tip included. */
  public abstract Money getTotal();
}
