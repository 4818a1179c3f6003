package com.squareup.transactionhistory

/**
 * The kind of a historical transaction: a sale, a refund, or an exchange.
 */
enum class TransactionType {
  SALE,
  REFUND,
  EXCHANGE
}
