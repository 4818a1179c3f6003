/*
 * Wraps a full transaction's bill history, held untyped as Any.
 */
package com.squareup.transactionhistory.processed

data class ProcessedTransaction(val billHistory: Any)
