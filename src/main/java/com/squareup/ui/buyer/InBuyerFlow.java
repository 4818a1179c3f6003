package com.squareup.ui.buyer;

/**
 * Marks a path that belongs to the buyer flow. A history holding one needs a payment in progress
 * (or a receipt to show) to be shown.
 */
public interface InBuyerFlow {
}
