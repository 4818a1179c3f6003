package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse

/** The tutorials the account status offers. */
class TutorialSettings(
  private val accountStatusResponse: AccountStatusResponse,
  private val features: Features
)
