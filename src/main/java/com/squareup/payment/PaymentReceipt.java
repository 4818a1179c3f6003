package com.squareup.payment;

/** The receipt of a payment, which the buyer may have printed, emailed or texted. */
public abstract class PaymentReceipt {
}
