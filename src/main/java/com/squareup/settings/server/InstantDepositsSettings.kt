package com.squareup.settings.server

import com.squareup.accountstatus.AccountStatusProvider
import com.squareup.server.account.protos.AccountStatusResponse

/** Whether and how the account may deposit its balance instantly. */
class InstantDepositsSettings(
  private val allowInstantDeposit: Boolean?,
  private val features: Features,
  private val accountStatusProvider: AccountStatusProvider,
  private val accountStatusResponse: AccountStatusResponse?
) {
  /** Whether the account status says a debit card is linked for instant deposits. */
  fun hasLinkedCard(): Boolean = accountStatusResponse?.instant_deposits_card_linked == true
}
