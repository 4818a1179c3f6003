package com.squareup.payment;

/**
 * A payment that has finished; TenderCompleter hands it out so the change HUD can be prepared
 * from it.
 */
public interface CompletedPayment {
}
