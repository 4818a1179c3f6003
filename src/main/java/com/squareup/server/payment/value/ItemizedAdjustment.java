package com.squareup.server.payment.value;

/**
 * One itemization's part of an {@link Adjustment}, which an adjustment sent with a payment carries
 * as its child adjustments. Nothing in the built tree reads its fields.
 */
public final class ItemizedAdjustment {
}
