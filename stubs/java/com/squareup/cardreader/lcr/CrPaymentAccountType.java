// Stands in for the card reader native library's generated enum of payment account types
// (com.squareup.cardreader.lcr), which no registry serves; written from its callers, which only pass lists of it on.
package com.squareup.cardreader.lcr;

/** An account type a card offers when the reader asks the buyer to choose one. */
public enum CrPaymentAccountType {
}
