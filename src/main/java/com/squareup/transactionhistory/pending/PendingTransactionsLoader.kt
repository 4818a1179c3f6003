/*
 * Loads pending transaction summaries through the generic TransactionsLoader contract.
 */
package com.squareup.transactionhistory.pending

import com.squareup.transactionhistory.TransactionsLoader

interface PendingTransactionsLoader : TransactionsLoader<PendingTransactionSummary>
