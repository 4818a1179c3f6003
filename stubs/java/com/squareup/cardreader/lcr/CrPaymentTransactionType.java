// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the kind of EMV transaction, which no registry serves; only the constants the tree names.
package com.squareup.cardreader.lcr;

public enum CrPaymentTransactionType {
  CR_PAYMENT_TRANSACTION_TYPE_PURCHASE,
  CR_PAYMENT_TRANSACTION_TYPE_REFUND
}
