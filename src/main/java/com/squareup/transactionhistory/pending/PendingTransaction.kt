package com.squareup.transactionhistory.pending

/**
 * Wraps a bill history without exposing its concrete type.
 */
data class PendingTransaction(
  val billHistory: Any
)

/**
 * Casts the wrapped bill history to [T].
 */
inline fun <reified T> PendingTransaction.asBillHistory(): T = billHistory as T
