package com.squareup.transactionhistory

/**
 * The kind of tender of a transaction summary, as [TenderInfo] and the tender type mappings name it.
 */
enum class TenderType {
  UNKNOWN,
  CARD,
  CASH,
  NO_SALE,
  OTHER,
  WALLET,
  GENERIC,
  EXTERNAL,
  ZERO_AMOUNT
}
