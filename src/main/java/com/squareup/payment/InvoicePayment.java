package com.squareup.payment;

/**
 * The payment of an invoice. Receipt printing tells it apart from a bill payment: an invoice
 * payment may always get a formal printed receipt.
 */
public abstract class InvoicePayment extends Payment {
}
