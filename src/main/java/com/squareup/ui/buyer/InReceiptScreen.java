package com.squareup.ui.buyer;

/** Marks the receipt screens of the buyer flow. */
public interface InReceiptScreen {
}
