/*
 * Casts the wrapped bill history to T; mismatches throw ClassCastException.
 */
package com.squareup.transactionhistory.historical

inline fun <reified T> HistoricalTransaction.asBillHistory(): T {
  return billHistory as T
}
