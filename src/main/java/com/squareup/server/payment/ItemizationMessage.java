package com.squareup.server.payment;

/** One line item of a payment, as the payment tasks carry it. */
public class ItemizationMessage {
}
