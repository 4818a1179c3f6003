package com.squareup.payment;

/** A payment that sends, or saves, an invoice for the sale rather than charging the buyer now. */
public abstract class InvoicePayment extends Payment {
}
