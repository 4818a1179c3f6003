package com.squareup.settings.server

import com.squareup.protos.common.Money
import com.squareup.server.account.protos.AccountStatusResponse

/** The account's gift card settings. */
class GiftCardSettings(
  private val accountStatusResponse: AccountStatusResponse,
  private val features: Features
) {
  /** The smallest gift card payment, or null when the account status sets none. */
  val giftCardTransactionMinimum: Money?
    get() = accountStatusResponse.limits?.gift_card_transaction_minimum
}
