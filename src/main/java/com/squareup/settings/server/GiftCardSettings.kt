package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse

/** The account's gift card settings. */
class GiftCardSettings(
  private val accountStatusResponse: AccountStatusResponse,
  private val features: Features
)
