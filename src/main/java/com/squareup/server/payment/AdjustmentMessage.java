package com.squareup.server.payment;

/** One adjustment (a discount or tax) of a payment, as the payment tasks carry it. */
public class AdjustmentMessage {
}
