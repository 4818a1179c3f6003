// Stands in for the card reader native library's generated enum of the standard payment messages
// (com.squareup.cardreader.lcr), which no registry serves; written from its callers, which only pass it on.
package com.squareup.cardreader.lcr;

/** The standard message the reader shows with a payment result. */
public enum CrPaymentStandardMessage {
}
