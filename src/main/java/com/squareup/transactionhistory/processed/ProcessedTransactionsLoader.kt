/*
 * Specializes the configurable transactions loader to processed transaction summaries.
 */
package com.squareup.transactionhistory.processed

import com.squareup.transactionhistory.ConfigurableTransactionsLoader

interface ProcessedTransactionsLoader : ConfigurableTransactionsLoader<ProcessedTransactionSummary>
