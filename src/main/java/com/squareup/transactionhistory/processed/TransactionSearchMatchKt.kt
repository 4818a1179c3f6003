/*
 * Defines the shared empty search match: empty property, start 0, length 0.
 */
@file:JvmName("TransactionSearchMatchKt")

package com.squareup.transactionhistory.processed

val EMPTY_SEARCH_MATCH =
  TransactionSearchMatch.newTransactionSearchMatch("", 0, 0)
