package com.squareup.ui.buyer;

/** Marks the buyer flow's screen that says an invoice was sent or saved. */
public interface InInvoiceSentSavedScreen {
}
