package com.squareup.ui.buyer;

/**
 * Marks a screen or scope that may be shown while a payment is under way without ending it.
 */
public interface PaymentExempt {
}
