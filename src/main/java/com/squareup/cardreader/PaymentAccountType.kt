package com.squareup.cardreader

/** The account of a card that the buyer picks for an EMV payment. The card reader library's values, as the app names them. */
enum class PaymentAccountType {
  PAYMENT_ACCOUNT_TYPE_DEFAULT,
  PAYMENT_ACCOUNT_TYPE_SAVINGS,
  PAYMENT_ACCOUNT_TYPE_DEBIT,
  PAYMENT_ACCOUNT_TYPE_CREDIT
}
