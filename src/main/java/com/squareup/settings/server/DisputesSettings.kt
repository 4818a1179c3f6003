package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse

/** Whether the account can see and challenge disputes. */
class DisputesSettings(
  private val accountStatusResponse: AccountStatusResponse,
  private val features: Features
)
