package com.squareup.tmn

/** The kind of transit money (TMN) transaction a reader is started for. */
enum class TmnTransactionType {
  Payment,
  Refund,
  CheckBalance,
  Test,
  Miryo
}
