package com.squareup.payment;

/**
 * A frozen copy of an order, as separated printouts take it for an unsaved open ticket. Nothing in
 * the built tree reads from it yet.
 */
public final class OrderSnapshot {
}
