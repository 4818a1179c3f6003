package com.squareup.payment.ledger;

/**
 * A session's ledger that may keep nothing: its entries are stored only when it has an encryptor
 * for them, and are dropped otherwise.
 */
interface MaybeTransactionLedgerManager extends TransactionLedgerManager {
}
