package com.squareup.payment;

import com.squareup.payment.tender.BaseTender;

/**
 * A payment that has finished; TenderCompleter hands it out so the change HUD can be prepared
 * from it.
 */
public interface CompletedPayment {
  /** Whether the payment was taken on this device. */
  boolean isLocalPayment();

  /** The tender last added to the payment; throws when there is none. */
  BaseTender requireLastAddedTender();
}
