package com.squareup.ui.buyer;

/** Marks the signature screens of the buyer flow. */
public interface InSignScreen {
}
