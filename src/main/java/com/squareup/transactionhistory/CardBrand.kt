package com.squareup.transactionhistory

/**
 * The card brand of a transaction summary, as the card brand mappings name it.
 */
enum class CardBrand {
  UNKNOWN,
  VISA,
  MASTERCARD,
  AMERICAN_EXPRESS,
  DISCOVER,
  DISCOVER_DINERS,
  JCB,
  CHINA_UNIONPAY,
  SQUARE_GIFT_CARD_V2,
  INTERAC,
  SQUARE_CAPITAL_CARD,
  EFTPOS,
  FELICA,
  ALIPAY,
  CASH_APP,
  EBT
}
