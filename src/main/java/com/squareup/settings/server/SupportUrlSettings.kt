package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse
import java.util.Locale
import javax.inject.Provider

/** The support pages for the account, in the device's locale. */
class SupportUrlSettings(
  private val accountStatusResponse: AccountStatusResponse,
  private val localeProvider: Provider<Locale>
)
