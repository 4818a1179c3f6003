/*
 * Casts the untyped bill history to the caller's reified type T.
 */
@file:JvmName("ProcessedTransactionKt")

package com.squareup.transactionhistory.processed

inline fun <reified T> ProcessedTransaction.asBillHistory(): T {
  return billHistory as T
}
