package com.squareup.transactionhistory

/**
 * The Felica brand of a transaction summary, as the Felica brand mappings name it.
 */
enum class FelicaBrand {
  FELICA_ID,
  FELICA_QP,
  FELICA_TRANSPORTATION
}
