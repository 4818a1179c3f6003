package com.squareup.transactionhistory

/**
 * How the card of a transaction summary was entered, as the card entry mappings name it.
 */
enum class CardEntryMethod {
  UNKNOWN,
  SWIPED,
  KEYED,
  EMV,
  CONTACTLESS,
  ON_FILE
}
