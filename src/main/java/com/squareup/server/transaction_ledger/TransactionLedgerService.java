package com.squareup.server.transaction_ledger;

/**
 * The server side of the transaction ledger (the support ledger's uploads). Nothing in the tree
 * calls it yet, so it declares no call.
 */
public interface TransactionLedgerService {
}
