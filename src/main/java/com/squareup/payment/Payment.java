package com.squareup.payment;

/** A payment taken in the sale in progress. */
public abstract class Payment {
}
